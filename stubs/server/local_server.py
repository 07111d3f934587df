#!/usr/bin/env python3
"""Stand-in for the app maker's servers (not reachable here), one small HTTP server on this
machine. The app's addresses for them are settings (src/main/res/values/config.xml) that point at
127.0.0.1:8686. What it does:

  POST /config     the remote config, read from config.json beside this file; each request is
                   kept (config_requests.jsonl: market, app flag, OAID). Its request_token header
                   must be the MD5 of "k" + request_id + "5".
  POST /feedback   stores the feedback it is sent (data folder, feedback.jsonl); {"code":200}
  POST /appPay/api/...  the user accounts (accounts.json): SMS codes (sent to sms.jsonl, the
                   outbox, and valid 10 minutes), phone registration and login after a confirmed
                   code, password reset, WeChat and Alipay sign-in, token login, finding an account
                   by a paid order (orders.json) and cancelling an account. Nothing succeeds without
                   its matching record.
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
import random
import struct
import threading
import time
import uuid
import wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


class Store:
    """What the server keeps, as JSON files in the data folder."""

    def __init__(self, folder):
        self.folder = folder
        self.lock = threading.Lock()
        os.makedirs(folder, exist_ok=True)

    def load(self, name, default):
        path = os.path.join(self.folder, name)
        if not os.path.isfile(path):
            return default
        with open(path, encoding='utf-8') as f:
            return json.load(f)

    def save(self, name, data):
        with open(os.path.join(self.folder, name), 'w', encoding='utf-8') as f:
            json.dump(data, f, ensure_ascii=False, indent=1)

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


CODE_LIFETIME = 600


def user_reply(succ, msg, data=None):
    reply = {'succ': succ, 'statusCode': 200 if succ else 400, 'msg': msg, 'time': int(time.time() * 1000)}
    if data is not None:
        reply['data'] = data
    return reply


def login_data(account, new_user=False):
    return {'timeExpire': account['timeExpire'], 'isR': account['isR'], 'accessToken': account['accessToken'],
            'userId': account['userId'], 'isSync': False, 'isNewUser': 1 if new_user else 0,
            'createDate': account['createDate']}


def new_account(server, accounts, **fields):
    """A new account, whose id is above every id given before (kept in last_user_id.json), so a
    cancelled account's id, and its orders, never pass to another."""
    user_id = max([server.store.load('last_user_id.json', 100000)] + [int(a['userId']) for a in accounts]) + 1
    server.store.save('last_user_id.json', user_id)
    account = {'userId': str(user_id), 'accessToken': uuid.uuid4().hex, 'timeExpire': '',
               'isR': False, 'createDate': time.strftime('%Y-%m-%d %H:%M:%S')}
    account.update(fields)
    accounts.append(account)
    return account


def with_accounts(handler):
    """Runs handler(accounts, body) under the store's lock and saves what it changed."""
    def route(server, body, headers):
        with server.store.lock:
            accounts = server.store.load('accounts.json', [])
            reply = handler(server, accounts, body)
            server.store.save('accounts.json', accounts)
            return reply
    return route


def find(accounts, **fields):
    for account in accounts:
        if all(account.get(k) == v for k, v in fields.items()):
            return account
    return None


def send_code(server, accounts, body):
    mobile = str(body.get('mobile', ''))
    if len(mobile) != 11 or not mobile.isdigit():
        return user_reply(False, '手机号格式不正确')
    code = '%06d' % random.randint(0, 999999)
    codes = server.store.load('codes.json', {})
    codes[mobile] = {'code': code, 'time': time.time(), 'confirmed': False}
    server.store.save('codes.json', codes)
    with open(os.path.join(server.store.folder, 'sms.jsonl'), 'a', encoding='utf-8') as f:
        f.write(json.dumps({'mobile': mobile, 'code': code, 'smsType': body.get('smsType')}) + '\n')
    return user_reply(True, '验证码已发送')


def confirm_code(server, accounts, body):
    codes = server.store.load('codes.json', {})
    sent = codes.get(str(body.get('mobile')))
    if not sent or sent['code'] != body.get('securityCode') or time.time() - sent['time'] > CODE_LIFETIME:
        return user_reply(False, '验证码错误或已过期')
    sent['confirmed'] = True
    server.store.save('codes.json', codes)
    return user_reply(True, '验证成功')


def confirmed(server, mobile):
    sent = server.store.load('codes.json', {}).get(str(mobile))
    return bool(sent and sent['confirmed'] and time.time() - sent['time'] <= CODE_LIFETIME)


def register(server, accounts, body):
    mobile = body.get('mobile')
    if not confirmed(server, mobile):
        return user_reply(False, '请先验证手机号')
    if find(accounts, mobile=mobile):
        return user_reply(False, '该手机号已注册')
    account = new_account(server, accounts, mobile=mobile, password=body.get('password'), loginPlatform='PHONE')
    return user_reply(True, '注册成功', login_data(account, True))


def phone_login(server, accounts, body):
    account = find(accounts, mobile=body.get('mobile'))
    if not account or account.get('password') != body.get('password'):
        return user_reply(False, '手机号或密码错误')
    account['accessToken'] = uuid.uuid4().hex
    return user_reply(True, '登录成功', login_data(account))


def reset_password(server, accounts, body):
    account = find(accounts, mobile=body.get('mobile'))
    if not account:
        return user_reply(False, '该手机号未注册')
    if not confirmed(server, body.get('mobile')):
        return user_reply(False, '请先验证手机号')
    account['password'] = body.get('password')
    return user_reply(True, '密码已重置')


def three_parties_login(server, accounts, body):
    platform, open_id = body.get('loginPlatform'), body.get('openId')
    if platform not in ('ALI', 'WX') or not open_id:
        return user_reply(False, '登录信息不完整')
    account = find(accounts, loginPlatform=platform, openId=open_id)
    new_user = account is None
    if new_user:
        account = new_account(server, accounts, loginPlatform=platform, openId=open_id, payAccount=body.get('aliUserId', ''))
    account['accessToken'] = uuid.uuid4().hex
    return user_reply(True, '登录成功', login_data(account, new_user))


def token_login(server, accounts, body):
    account = find(accounts, accessToken=body.get('accessToken'))
    if not account:
        return user_reply(False, '登录已失效')
    return user_reply(True, '登录成功', login_data(account))


def find_by_order(server, accounts, body):
    order = server.store.load('orders.json', {}).get(str(body.get('orderId')))
    account = order and find(accounts, userId=order['userId'])
    if not account:
        return user_reply(False, '未找到该订单')
    return user_reply(True, '查询成功', {'expirationTime': order.get('expirationTime', 0),
                                        'payAccount': account.get('mobile') or account.get('payAccount', ''),
                                        'loginPlatform': account['loginPlatform'], 'userId': account['userId']})


def cancel_account(server, accounts, body):
    account = find(accounts, accessToken=body.get('accessToken'))
    if not account:
        return user_reply(False, '登录已失效，请重新登录')
    accounts.remove(account)
    return user_reply(True, '注销成功')


ROUTES = {
    '/appPay/api/app/sms/getSecurityCode': with_accounts(send_code),
    '/appPay/api/app/sms/confirmSecurityCode': with_accounts(confirm_code),
    '/appPay/api/user/info/registered': with_accounts(register),
    '/appPay/api/user/info/login': with_accounts(phone_login),
    '/appPay/api/user/info/resetPassword': with_accounts(reset_password),
    '/appPay/api/user/info/threePartiesLogin': with_accounts(three_parties_login),
    '/appPay/api/user/info/tokenLogin': with_accounts(token_login),
    '/appPay/api/user/info/getUserByOrderId': with_accounts(find_by_order),
    '/appPay/api/user/info/theCancellation': with_accounts(cancel_account),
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
