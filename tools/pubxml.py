#!/usr/bin/env python3
"""Build step: writes OUT/values/public.xml and OUT/values/ids.xml, pinning each resource in
src/main/res to its id in src/main/java/es/welmelio/dgt/R.java, so that aapt's ids match the given R.
Usage: pubxml.py ROOT OUT"""
import os, re, sys, glob
import xml.etree.ElementTree as ET
root, out_dir = sys.argv[1], sys.argv[2]
rj = open(os.path.join(root, "src/main/java/es/welmelio/dgt/R.java")).read()
R = {}
cur = None
for line in rj.splitlines():
    m = re.match(r"\s*public static final class (\w+)", line)
    if m: cur = m.group(1); R.setdefault(cur, {}); continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
    if m and cur != "styleable":
        R[cur][m.group(1)] = int(m.group(2), 0)
res = os.path.join(root, "src/main/res")
found = {}
ids = set()
def add(t, n):
    found.setdefault(t, set()).add(n)
for d in sorted(os.listdir(res)):
    t = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        p = os.path.join(res, d, f)
        if t == "values":
            tree = ET.parse(p)
            for e in tree.getroot():
                tag = e.tag; n = e.get("name")
                if tag == "declare-styleable":
                    for a in e:
                        if a.tag == "attr" and not a.get("name").startswith("android:"): add("attr", a.get("name"))
                    continue
                if tag == "item": tag = e.get("type")
                tag = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                if tag == "id": ids.add(n); continue
                add(tag, n)
        else:
            n = f.split(".")[0]
            add(t, n)
            if f.endswith(".xml"):
                for m in re.finditer(r"@\+id/(\w+)", open(p, encoding="utf-8").read()):
                    ids.add(m.group(1))
for i in ids: add("id", i)
out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
missing = []
for t in sorted(found):
    for n in sorted(found[t]):
        v = R.get(t, {}).get(n.replace(".", "_"))
        if v is None: missing.append(t + "/" + n); continue
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, v))
out.append("</resources>")
os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
open(os.path.join(out_dir, "values/public.xml"), "w").write("\n".join(out) + "\n")
idx = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"] + ['    <item type="id" name="%s"/>' % i for i in sorted(ids) if i in R["id"]] + ["</resources>"]
open(os.path.join(out_dir, "values/ids.xml"), "w").write("\n".join(idx) + "\n")
if missing: print("not in R.java (left unpinned):", " ".join(missing))
