#!/usr/bin/env python3
"""Copies an AAR's res/ into a folder for Debian's aapt (aapt1), rewriting what only aapt2 reads:
<id name=".."/> becomes <item type="id" name=".."/>; each <macro> is dropped and its uses take its
value; a fractional dimen becomes an item of format fraction; in a declare-styleable an attribute
given twice is kept once, a framework attribute keeps no format, and one that Android 10 lacks is
dropped; @id/ references become @+id/; folders for platforms past Android 10 are left out.
usage: aar-res.py SRC_RES DEST_RES FRAMEWORK_RES_APK"""
import os, re, shutil, subprocess, sys
src, dest, framework = sys.argv[1], sys.argv[2], sys.argv[3]
known = set(re.findall(r'android:attr/(\w+)', subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout))
shutil.rmtree(dest, ignore_errors=True)
shutil.copytree(src, dest)
for d in os.listdir(dest):  # qualifiers past Android 10, the framework aapt compiles against
    m = re.search(r'-v(\d+)$', d)
    if m and int(m.group(1)) > 29:
        shutil.rmtree(os.path.join(dest, d))
files = [os.path.join(dest, d, f) for d in os.listdir(dest) for f in os.listdir(os.path.join(dest, d)) if f.endswith('.xml')]
macros = {}
for p in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding='utf-8').read()):
        macros[name] = value.strip()


def dedupe(m):
    seen = set()

    def one(a):
        name = a.group(1)
        if name in seen or (name.startswith('android:') and name[8:] not in known):
            return ''
        seen.add(name)
        return '<attr name="%s"/>' % name if name.startswith('android:') else a.group(0)
    return re.sub(r'<attr\s+(?:format="[^"]*"\s+)?name="([^"]+)"\s*(?:format="[^"]*"\s*)?/>', one, m.group(0))


for p in files:
    s = open(p, encoding='utf-8').read()
    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<macro\b.*?</macro>', '', s, flags=re.S)
    s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
    s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
    s = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, s, flags=re.S)
    if '/values' not in p:
        s = re.sub(r'"@id/', '"@+id/', s)
    open(p, 'w', encoding='utf-8').write(s)
