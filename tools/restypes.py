#!/usr/bin/env python3
"""Swaps two resource type ids in what aapt wrote: the resource apk and the R sources.

news.Resources2 fixes anims at type 0x01 and attrs at type 0x03, but Debian's aapt (aapt1) stops
with "First type is not attr!" unless attrs are type 0x01. res/values/public.xml therefore pins
attrs under 0x7f01.... and anims under 0x7f03...., and this script swaps the two type ids back
everywhere aapt wrote them: the type chunks and type names in resources.arsc, every reference,
parent and bag key in it, every typed value and resource map in the compiled XML files, and every
constant in the generated R.java files.

Usage: restypes.py RESOURCES_AP_ R_SOURCE_DIR
"""
import os
import re
import struct
import sys
import zipfile

A, B = 0x01, 0x03
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in (A, B):
        t = (v >> 16) & 0xff
        return (v & 0xff00ffff) | ((B if t == A else A) << 16)
    return v


def fix_u32(buf, off):
    v = struct.unpack_from('<I', buf, off)[0]
    struct.pack_into('<I', buf, off, swap_id(v))


def fix_value(buf, off):
    """Res_value: size u16, res0 u8, dataType u8, data u32."""
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def chunk(buf, off):
    return struct.unpack_from('<HHI', buf, off)


def fix_table(buf):
    _, hsize, size = chunk(buf, 0)
    off = hsize
    while off < size:
        ctype, chsize, csize = chunk(buf, off)
        if ctype == 0x0200:
            fix_package(buf, off, chsize, csize)
        off += csize


def fix_package(buf, base, hsize, size):
    type_strings = struct.unpack_from('<I', buf, base + 268)[0]
    swap_strings(buf, base + type_strings, A - 1, B - 1)
    off = base + hsize
    while off < base + size:
        ctype, chsize, csize = chunk(buf, off)
        if ctype in (0x0201, 0x0202):
            t = buf[off + 8]
            if t in (A, B):
                buf[off + 8] = B if t == A else A
        if ctype == 0x0201:
            fix_type(buf, off, chsize)
        off += csize


def swap_strings(buf, pool, i, j):
    _, hsize, _ = chunk(buf, pool)
    count = struct.unpack_from('<I', buf, pool + 8)[0]
    if max(i, j) >= count:
        return
    oi, oj = pool + hsize + 4 * i, pool + hsize + 4 * j
    vi, vj = struct.unpack_from('<I', buf, oi)[0], struct.unpack_from('<I', buf, oj)[0]
    struct.pack_into('<I', buf, oi, vj)
    struct.pack_into('<I', buf, oj, vi)


def fix_type(buf, base, hsize):
    count, entries_start = struct.unpack_from('<II', buf, base + 12)
    for k in range(count):
        rel = struct.unpack_from('<I', buf, base + hsize + 4 * k)[0]
        if rel == 0xffffffff:
            continue
        e = base + entries_start + rel
        esize, flags = struct.unpack_from('<HH', buf, e)
        if flags & 0x0001:  # complex: map entry
            fix_u32(buf, e + 8)  # parent
            n = struct.unpack_from('<I', buf, e + 12)[0]
            m = e + esize
            for _ in range(n):
                fix_u32(buf, m)  # name (attribute id)
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + esize)


def fix_xml(buf):
    _, hsize, size = chunk(buf, 0)
    off = hsize
    while off < size:
        ctype, chsize, csize = chunk(buf, off)
        if ctype == 0x0180:  # resource map
            for p in range(off + chsize, off + csize, 4):
                fix_u32(buf, p)
        elif ctype == 0x0102:  # start element
            ext = off + chsize
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for k in range(acount):
                fix_value(buf, ext + astart + k * asize + 12)
        elif ctype == 0x0104:  # cdata
            fix_value(buf, off + chsize + 4)
        off += csize


def fix_apk(path):
    tmp = path + '.tmp'
    with zipfile.ZipFile(path) as src, zipfile.ZipFile(tmp, 'w') as dst:
        for info in src.infolist():
            data = src.read(info)
            if info.filename == 'resources.arsc':
                buf = bytearray(data)
                fix_table(buf)
                data = bytes(buf)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                buf = bytearray(data)
                fix_xml(buf)
                data = bytes(buf)
            dst.writestr(info, data)
    os.replace(tmp, path)


def fix_sources(root):
    pat = re.compile(r'0x7f0([%d%d])([0-9a-f]{4})' % (A, B))
    for d, _, files in os.walk(root):
        for f in files:
            if f == 'R.java':
                p = os.path.join(d, f)
                s = open(p, encoding='utf-8').read()
                s = pat.sub(lambda m: '0x7f0%d%s' % (B if int(m.group(1)) == A else A, m.group(2)), s)
                open(p, 'w', encoding='utf-8').write(s)


if __name__ == '__main__':
    fix_apk(sys.argv[1])
    fix_sources(sys.argv[2])
