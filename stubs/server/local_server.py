#!/usr/bin/env python3
"""Stand-in for the app maker's servers (not reachable here), one small HTTP server on this
machine. The app's addresses for them are settings (src/main/res/values/config.xml) that point at
127.0.0.1:8686. What it does:

  POST /config     the remote config, read from config.json beside this file; each request is
                   kept (config_requests.jsonl: market, app flag, OAID). Its request_token header
                   must be the MD5 of "k" + request_id + "5".
  POST /feedback   stores the feedback it is sent (data folder, feedback.jsonl); {"code":200}
  GET  /pages/...  the web pages of the app (ad pages, news) from pages/, and its policy and
                   protocol pages, which the app also keeps in its assets, from there
  GET  /ring/NAME  a ringtone to download: one second of a 440 Hz tone (WAV)

Every POST is the JSON that com.wm.common.util.HttpUtil sends: it must carry a timestamp, a nonce
and their signature (MD5 of "noncestr=N&timestamp=T&key=K" with the app's api key), else 403.

    python3 stubs/server/local_server.py [--port 8686] [--data DIR] [--key KEY]
"""
import argparse
import hashlib
import io
import json
import math
import os
import struct
import threading
import wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


class Store:
    """What the server keeps, as JSON files in the data folder."""

    def __init__(self, folder):
        self.folder = folder
        self.lock = threading.Lock()
        os.makedirs(folder, exist_ok=True)

    def append(self, name, record):
        with self.lock, open(os.path.join(self.folder, name), 'a', encoding='utf-8') as f:
            f.write(json.dumps(record, ensure_ascii=False) + '\n')


def signed(body, key):
    nonce, timestamp = body.get('noncestr'), body.get('timestamp')
    if not nonce or not timestamp:
        return False
    text = 'noncestr=%s&timestamp=%s&key=%s' % (nonce, timestamp, key)
    return hashlib.md5(text.encode('utf-8')).hexdigest() == body.get('sign')


def feedback(server, body, headers):
    if not str(body.get('comments', '')).strip():
        return {'code': 400, 'msg': 'empty feedback'}
    record = {k: v for k, v in body.items() if k not in ('noncestr', 'timestamp', 'sign', 'head')}
    server.store.append('feedback.jsonl', record)
    return {'code': 200, 'msg': 'ok'}


def config(server, body, headers):
    request_id = headers.get('request_id') or ''
    token = hashlib.md5(('k%s5' % request_id).encode('utf-8')).hexdigest()
    if not request_id or headers.get('request_token') != token:
        return {'code': 401, 'msg': 'bad request token'}
    server.store.append('config_requests.jsonl', {'marketFlag': body.get('marketFlag'),
                                                  'appFlag': body.get('appFlag'),
                                                  'oaid': headers.get('oaid')})
    with open(os.path.join(HERE, 'config.json'), encoding='utf-8') as f:
        return json.load(f)


ROUTES = {
    '/config': config,
    '/feedback': feedback,
}


def tone(seconds=1.0, rate=8000, pitch=440):
    """A ringtone: a plain sine tone as a WAV file."""
    out = io.BytesIO()
    with wave.open(out, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b''.join(struct.pack('<h', int(12000 * math.sin(2 * math.pi * pitch * i / rate)))
                               for i in range(int(seconds * rate))))
    return out.getvalue()


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def reply(self, status, data, content_type='application/json; charset=utf-8'):
        if not isinstance(data, bytes):
            data = json.dumps(data, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path.startswith('/ring/'):
            return self.reply(200, tone(), 'audio/wav')
        if self.path.startswith('/pages/'):
            name = os.path.basename(self.path.split('?')[0])
            path = os.path.join(HERE, 'pages', name)
            if not os.path.isfile(path):
                path = os.path.join(HERE, '..', '..', 'src', 'main', 'assets', name)
            if name.endswith('.html') and os.path.isfile(path):
                with open(path, 'rb') as f:
                    return self.reply(200, f.read(), 'text/html; charset=utf-8')
        self.reply(404, {'code': 404, 'msg': 'not found'})

    def do_POST(self):
        route = ROUTES.get(self.path.split('?')[0])
        length = int(self.headers.get('Content-Length') or 0)
        try:
            body = json.loads(self.rfile.read(length).decode('utf-8') or '{}')
        except ValueError:
            return self.reply(400, {'code': 400, 'msg': 'not JSON'})
        if route is None:
            return self.reply(404, {'code': 404, 'msg': 'not found'})
        if not signed(body, self.server.key):
            return self.reply(403, {'code': 403, 'msg': 'bad signature'})
        self.reply(200, route(self.server, body, self.headers))


def main():
    parser = argparse.ArgumentParser(description='Local stand-in for the app maker\'s servers.')
    parser.add_argument('--port', type=int, default=8686)
    parser.add_argument('--data', default=os.path.join(HERE, 'data'))
    parser.add_argument('--key', default='magnifier-local-key')
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.store = Store(args.data)
    server.key = args.key
    print('listening on 127.0.0.1:%d' % args.port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
