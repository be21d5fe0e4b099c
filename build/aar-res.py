#!/usr/bin/env python3
"""Copies an AAR's res/ into a folder for Debian's aapt (aapt1), rewriting what only aapt2 reads:
<id name=".."/> becomes <item type="id" name=".."/>; each <macro> is dropped and its uses take its
value; a fractional dimen becomes an item of format fraction; in a declare-styleable an attribute
given twice is kept once, a framework attribute keeps no format, and one that Android 10 lacks is
dropped (and listed in DEST_RES.dropped); @id/ references become @+id/; folders for platforms past
Android 10 are left out.
usage: aar-res.py SRC_RES DEST_RES FRAMEWORK_RES_APK
   or: aar-res.py --patch-r R_DIR DROPPED_FILE...  puts the dropped framework attributes back into the
       generated R classes' styleables (with their ids in the SDK that Robolectric runs), so library
       code that reads them finds its fields."""
import os, re, shutil, subprocess, sys
NEWER_FRAMEWORK_ATTRS = {'lStar': 0x01010647}  # android.R.attr ids past Android 10
if sys.argv[1] == '--patch-r':
    dropped = {tuple(l.split()) for f in sys.argv[3:] for l in open(f) if l.strip()}
    for d, _, fs in os.walk(sys.argv[2]):
        for f in (os.path.join(d, f) for f in fs if f == 'R.java'):
            s = open(f, encoding='utf-8').read()
            for styleable, attr in sorted(dropped):
                m = re.search(r'int\[\] %s = \{([^}]*)\};' % styleable, s)
                if not m or attr not in NEWER_FRAMEWORK_ATTRS or '%s_android_%s ' % (styleable, attr) in s:
                    continue
                old = [int(x, 16) for x in re.findall(r'0x[0-9a-f]+', m.group(1))]
                new = sorted(old + [NEWER_FRAMEWORK_ATTRS[attr]])
                s = s[:m.start(1)] + ' ' + ', '.join('0x%08x' % i for i in new) + ' ' + s[m.end(1):]
                s = re.sub(r'(int %s_\w+ = )(\d+);' % styleable, lambda n: n.group(1) + str(new.index(old[int(n.group(2))])) + ';', s)
                s = s.replace('int[] %s = {' % styleable, 'int %s_android_%s = %d;\n        public static final int[] %s = {'
                              % (styleable, attr, new.index(NEWER_FRAMEWORK_ATTRS[attr]), styleable), 1)
            open(f, 'w', encoding='utf-8').write(s)
    sys.exit()
src, dest, framework = sys.argv[1], sys.argv[2], sys.argv[3]
dropped = []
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
        if name.startswith('android:') and name[8:] not in known:
            dropped.append('%s %s' % (re.search(r'name="([^"]+)"', m.group(0)).group(1), name[8:]))
            return ''
        if name in seen:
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
open(dest.rstrip('/') + '.dropped', 'w').write(''.join(l + '\n' for l in dropped))
