#!/usr/bin/env python3
"""Writes the compiler's excludes in pom.xml: every main source file that is not yet built.

Usage: tools/excludes.py [--add PATH...] [--remove PATH...]
A path is relative to src/main/java and may end in /** for a whole folder. --remove brings a
file into the build, --add takes it out. The hand-kept R files are always out.
"""
import os, re, sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
POM = os.path.join(ROOT, 'pom.xml')
START, END = '<!-- Files that don\'t compile yet. -->', '          </excludes>'

def main(args):
    pom = open(POM).read()
    head, rest = pom.split(START)
    block, tail = rest.split(END, 1)
    out = set(re.findall(r'<exclude>(.*?)</exclude>', block))
    mode = None
    for a in args:
        if a in ('--add', '--remove'):
            mode = a
        elif mode == '--add':
            out.add(a)
        elif mode == '--remove':
            if a.endswith('/**'):
                prefix = a[:-2]
                out = {p for p in out if not p.startswith(prefix)}
                continue
            if a not in out:
                # expand a folder pattern that holds it
                for p in [p for p in out if p.endswith('/**') and a.startswith(p[:-2])]:
                    out.discard(p)
                    folder = os.path.join(ROOT, 'src/main/java', p[:-3])
                    for dp, _, fs in os.walk(folder):
                        for f in fs:
                            out.add(os.path.relpath(os.path.join(dp, f), os.path.join(ROOT, 'src/main/java')))
            out.discard(a)
    lines = ''.join('            <exclude>%s</exclude>\n' % p for p in sorted(out))
    open(POM, 'w').write(head + START + '\n' + lines + END + tail)

if __name__ == '__main__':
    main(sys.argv[1:])
