#!/usr/bin/env python3
# Stand-in for the directions web service, which can't be reached here: a small HTTP server that answers
# GET ?origin=LAT,LNG&destination=LAT,LNG with the route in the service's JSON form, computed as the
# straight way from one point to the other. Usage: directions.py PORT
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


class Directions(BaseHTTPRequestHandler):
    def do_GET(self):
        query = parse_qs(urlparse(self.path).query)
        try:
            start, end = ({"lat": float(lat), "lng": float(lng)}
                          for lat, lng in (query[k][0].split(",") for k in ("origin", "destination")))
        except (KeyError, ValueError):
            self.send_error(400, "origin and destination are LAT,LNG")
            return
        leg = {"start_location": start, "end_location": end,
               "steps": [{"start_location": start, "end_location": end}]}
        body = json.dumps({"status": "OK", "routes": [{"legs": [leg]}]}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Directions).serve_forever()
