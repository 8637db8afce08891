#!/usr/bin/env python3
"""Stands in for the exit dialog's config server (com.sylevo.customexitdialog.ExitManager reads
it): serves /apps.json, a JSON list of apps (appName, iconPath, applink), and their PNG icons
from this folder, on 127.0.0.1.
Usage: python3 stubs/exitconfig/serve.py [port]   (default 8765, as in res/values/strings_exit.xml)"""
import http.server
import json
import os
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
APPS = [("Photo Notes", "red.png", "com.example.photonotes"),
        ("Grid Maker", "green.png", "com.example.gridmaker"),
        ("Blur Studio", "blue.png", "com.example.blurstudio")]


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        name = self.path.split("?")[0].lstrip("/")
        icons = [icon for _, icon, _ in APPS]
        if name == "apps.json":
            base = "http://127.0.0.1:%d/" % PORT
            body = json.dumps([{"appName": n, "iconPath": base + i, "applink": l}
                               for n, i, l in APPS]).encode()
            kind = "application/json"
        elif name in icons:
            with open(os.path.join(HERE, name), "rb") as f:
                body = f.read()
            kind = "image/png"
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    print("exit config on http://127.0.0.1:%d/apps.json" % PORT)
    http.server.ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
