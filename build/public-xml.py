#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: the id that the first commit's R.java files give each
resource that src/main/res defines, so that aapt compiles them under those same numbers.
Run from the project root after adding resources: python3 build/public-xml.py"""
import glob, os, re

ids = {}
for r in glob.glob('src/main/java/**/R.java', recursive=True):
    kind = None
    for line in open(r, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2), 0)

defined = {}
for path in glob.glob('src/main/res/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.basename(path).split('.')[0]
    text = open(path, encoding='utf-8', errors='replace').read() if path.endswith('.xml') else ''
    if folder == 'values':
        for tag, n in re.findall(r'<(string|color|dimen|style|string-array|integer-array|array|attr|item|bool|integer|declare-styleable)\s+name="([^"]+)"', text):
            kind = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
            if tag == 'item':
                m = re.search(r'<item\s+name="%s"\s+type="(\w+)"' % re.escape(n), text) or re.search(r'<item\s+type="(\w+)"\s+name="%s"' % re.escape(n), text)
                kind = m.group(1) if m else None
            if kind and kind != 'declare-styleable':
                defined[(kind, n.replace('.', '_'))] = n
    else:
        defined[(folder, name)] = name
    for n in re.findall(r'@\+id/(\w+)', text):
        defined[('id', n)] = n

names = {v: k for k, v in ids.items()}
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Made by build/public-xml.py: the ids of the first commit\'s R.java files. -->', '<resources>']
for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
    if (kind, name) in defined:
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, defined[(kind, name)], value))
lines.append('</resources>')
open('src/main/res/values/public.xml', 'w').write('\n'.join(lines) + '\n')
print(len(lines) - 4, 'ids pinned')
