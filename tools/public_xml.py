#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that res/ defines and that the first
commit's hand-kept R files name keeps the number those files give it. Ids made in layouts
(@+id) are also declared in values/ids.xml, which aapt needs for a public id."""
import glob, os, re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
JAVA = os.path.join(ROOT, 'src/main/java/com/galdetix/myhome')
RES = os.path.join(ROOT, 'src/main/res')
VALUE_TAGS = {'string': 'string', 'string-array': 'array', 'array': 'array', 'integer-array': 'array',
              'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer', 'attr': 'attr'}

def numbers():
    found = {}
    files = glob.glob(os.path.join(JAVA, 'R$*.java')) + [os.path.join(JAVA, 'drawable.java')]
    files += [os.path.join(JAVA, 'director/R.java')] + glob.glob(os.path.join(JAVA, 'director/R$*.java'))
    for f in files:
        m = re.search(r'R\$(\w+)\.java$', f)
        kind = m.group(1) if m else ('drawable' if f.endswith('drawable.java') else None)
        for line in open(f):
            c = re.search(r'static final class (\w+)', line)
            if c:
                kind = c.group(1)
            v = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', line)
            if v:
                found[(kind, v.group(1))] = int(v.group(2), 0)
    return found

def defined():
    names = set()
    for f in glob.glob(os.path.join(RES, 'values*/*.xml')):
        if f.endswith('public.xml') or f.endswith('ids.xml'):
            continue
        text = open(f).read()
        for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
            if tag in VALUE_TAGS:
                names.add((VALUE_TAGS[tag], name))
        for kind, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
            names.add((kind, name))
    for d in glob.glob(os.path.join(RES, '*')):
        kind = os.path.basename(d).split('-')[0]
        if kind == 'values':
            continue
        for f in glob.glob(os.path.join(d, '*')):
            names.add((kind, os.path.basename(f).split('.')[0]))
            if f.endswith('.xml'):
                for name in re.findall(r'@\+id/(\w+)', open(f).read()):
                    names.add(('id', name))
    return names

def main():
    nums = numbers()
    names = defined()
    rows = sorted((nums[k], k) for k in names if k in nums)
    ids = sorted(name for kind, name in names if kind == 'id')
    with open(os.path.join(RES, 'values/ids.xml'), 'w') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/public_xml.py. -->\n<resources>\n')
        for name in ids:
            out.write('    <item type="id" name="%s" />\n' % name)
        out.write('</resources>\n')
    with open(os.path.join(RES, 'values/public.xml'), 'w') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/public_xml.py. -->\n<resources>\n')
        for n, (kind, name) in rows:
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, n))
        out.write('</resources>\n')

if __name__ == '__main__':
    main()
