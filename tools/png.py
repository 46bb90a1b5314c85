#!/usr/bin/env python3
"""png.py OUT.png W H RRGGBB[AA] [shape]: writes a solid placeholder (shape: rect|circle)."""
import sys, zlib, struct
out, w, h, col = sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4]
shape = sys.argv[5] if len(sys.argv) > 5 else "rect"
c = bytes.fromhex(col) + (b"" if len(col) == 8 else b"\xff")
rows = b""
for y in range(h):
    row = b"\x00"
    for x in range(w):
        inside = shape == "rect" or ((x - w/2 + .5)**2/(w/2)**2 + (y - h/2 + .5)**2/(h/2)**2) <= 1
        row += c if inside else b"\x00\x00\x00\x00"
    rows += row
def chunk(t, d): return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
open(out, "wb").write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)) + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))
