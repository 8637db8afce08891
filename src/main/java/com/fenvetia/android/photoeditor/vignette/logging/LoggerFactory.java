/*
 * Hands out tagged loggers that either write to Android's Log or silently drop every call. The
 * static enabled flag is read only when getLogger builds a logger, so changing it later leaves
 * loggers already handed out as they were. Both concrete loggers keep their tag in the shared base
 * class. The console logger runs verbose, debug and infof through String.format before writing,
 * while info writes its message unchanged.
 */
package com.fenvetia.android.photoeditor.vignette.logging;

import android.util.Log;

/**
 * フレームワーク全体でロガーを統一的かつ簡単に使用するためのクラス
 */
public class LoggerFactory {

	/**
	 * ロガーの種類を示す
	 */
	public enum LoggerType {
		/**
		 * コンソールロガー
		 */
		ConsoleLoggerType
	}

	public interface Logger {
		/**
		 * infoコマンドのロガー
		 */
		public abstract void info(String message);

		/**
		 * verboseコマンドのロガー
		 */
		public abstract void verbose(String format, Object... args);

		/**
		 * debugコマンドのロガー
		 */
		public abstract void debug(String format, Object... args);

		/**
		 * infofコマンドのロガー
		 */
		public abstract void infof(String format, Object... args);
	}

	public static boolean enabled = true; // ロガー機能を有効にするかどうか

	/**
	 * Always asks for the console type, so the result here depends only on enabled.
	 */
	public static Logger getLogger(String tag) {
		return getLogger(tag, LoggerType.ConsoleLoggerType);
	}

	/**
	 * 指定した種類のロガーを返す。無効時や種類が不明な場合は何も出力しないロガーを返す
	 */
	public static Logger getLogger(String tag, LoggerType type) {
		Logger logger = null;

		// A disabled factory takes priority over whatever type was requested.
		if (!enabled) {
			logger = new NullLogger(tag);
		} else if (type == LoggerType.ConsoleLoggerType) {
			logger = new ConsoleLogger(tag);
		} else {
			// A null type, or any type other than ConsoleLoggerType, gets a logger that outputs
			// nothing.
			logger = new NullLogger(tag);
		}

		return logger;
	}

	abstract static class BaseLogger implements Logger {
		/**
		 * ログを出力するクラス名
		 */
		String tag = null;

		public BaseLogger(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * AndroidのLogクラスを使ったロガー
	 */
	static class ConsoleLogger extends BaseLogger {
		public ConsoleLogger(String tag) {
			super(tag);
		}

		@Override
		public void info(String message) {
			Log.i(tag, message);
		}

		@Override
		public void verbose(String format, Object... args) {
			// String.format throws when the format and args do not match, for example "%d" given a
			// String, and it uses the default locale.
			Log.v(tag, String.format(format, args));
		}

		@Override
		public void debug(String format, Object... args) {
			Log.d(tag, String.format(format, args));
		}

		@Override
		public void infof(String format, Object... args) {
			Log.i(tag, String.format(format, args));
		}
	}

	/**
	 * ロガーを無効にしたロガー
	 */
	static class NullLogger extends BaseLogger {
		public NullLogger(String tag) {
			super(tag);
		}

		/**
		 * Each override is empty, so arguments are never formatted and nothing is written.
		 */
		@Override
		public void info(String message) {
		}

		@Override
		public void verbose(String format, Object... args) {
		}

		@Override
		public void debug(String format, Object... args) {
		}

		@Override
		public void infof(String format, Object... args) {
		}
	}
}
