#!/usr/bin/env python3
"""Development aid: grows the source list. Compiles the list (build/sources.txt) plus candidate
files with tools/devc.sh, drops the candidates that have errors and tries again, until what is
left compiles. Prints the candidates that compile; with --add they are merged into the list.
Usage: tools/grow.py [--add] [--list build/sources.txt] [--out DIR] CANDIDATE_FILE_OR_PATH...
Candidates are paths relative to src/main/java, or files holding such paths (one per line)."""
import argparse, fcntl, os, re, subprocess, sys, tempfile
B = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(B, 'src/main/java')
ap = argparse.ArgumentParser()
ap.add_argument('--add', action='store_true')
ap.add_argument('--list', default=os.path.join(B, 'build/sources.txt'))
ap.add_argument('--out', default=None)
ap.add_argument('--quiet', action='store_true')
ap.add_argument('cands', nargs='*')
a = ap.parse_args()
def read(p):
    return [l.strip() for l in open(p) if l.strip() and not l.startswith('#')]
base = read(a.list)
cands = []
for c in a.cands:
    if c.endswith(('.kt', '.java')) and os.path.isfile(os.path.join(SRC, c)): cands.append(c)
    elif os.path.isfile(c): cands += read(c)
    else: sys.exit('no such candidate: ' + c)
cands = [c for c in dict.fromkeys(cands) if c not in set(base)]
out = a.out or tempfile.mkdtemp(prefix='grow-')
os.makedirs(out, exist_ok=True)
base = [b for b in base if os.path.isfile(os.path.join(SRC, b))]
pat = re.compile(r'^src/main/java/(\S+?\.(?:kt|java))[:(]')
while True:
    lst = os.path.join(out, 'list.txt')
    open(lst, 'w').write('\n'.join(base + cands) + '\n')
    p = subprocess.run(['bash', os.path.join(B, 'tools/devc.sh'), lst, os.path.join(out, 'c')],
                       capture_output=True, text=True)
    log = p.stdout + p.stderr
    open(os.path.join(out, 'last.log'), 'w').write(log)
    bad = {m.group(1) for l in log.splitlines() for m in [pat.match(l)] if m}
    if p.returncode == 0:
        break
    broken = [f for f in bad if f in set(base)]
    if broken:
        print('the list itself fails in: ' + ' '.join(sorted(broken)) + '\n(see %s/last.log)' % out)
        sys.exit(2)
    drop = [c for c in cands if c in bad]
    if not drop:
        print(log[-3000:]); print('errors outside the candidates (see %s/last.log)' % out); sys.exit(3)
    if not a.quiet:
        print('dropped %d: %s' % (len(drop), ' '.join(drop)), flush=True)
    cands = [c for c in cands if c not in set(drop)]
print('compiles: %d candidates' % len(cands))
for c in cands: print('  ' + c)
if a.add and cands:
    with open(a.list + '.lock', 'w') as lk:
        fcntl.flock(lk, fcntl.LOCK_EX)
        cur = read(a.list)
        open(a.list, 'w').write('\n'.join(sorted(set(cur) | set(cands))) + '\n')
    print('added to', a.list)
