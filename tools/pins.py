#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that res (the app's, and the
libraries' as the build unpacked them into target/aar-res) defines to its number in R.java.
It also writes src/main/res/values/ids.xml with every id of R.java: aapt only pins an id that a
values file defines (an @+id in a layout is not enough).
Run after adding a resource: python3 tools/pins.py (after one build, so target/aar-res exists)."""
import glob, os, re

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, "src/main/java/free/local/mp3/music/player/R.java")
OUT = os.path.join(ROOT, "src/main/res/values/public.xml")
IDS = os.path.join(ROOT, "src/main/res/values/ids.xml")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "integer": "integer", "bool": "bool", "string-array": "array", "integer-array": "array",
              "array": "array", "plurals": "plurals", "drawable": "drawable"}


def defined():
    names = {}
    dirs = [os.path.join(ROOT, "src/main/res")] + glob.glob(os.path.join(ROOT, "target/aar-res/*"))
    for res in dirs:
        for path in glob.glob(os.path.join(res, "*/*")):
            folder = os.path.basename(os.path.dirname(path)).split("-")[0]
            text = open(path, encoding="utf-8", errors="replace").read() if path.endswith(".xml") else ""
            if folder == "values":
                if os.path.basename(path) in ("public.xml", "ids.xml"):
                    continue
                for tag, name in re.findall(r'<([a-z-]+)\s+name="([^"]+)"', text):
                    if tag in VALUE_TAGS:
                        names.setdefault(VALUE_TAGS[tag], set()).add(name)
                for kind, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                    names.setdefault(kind, set()).add(name)
                for kind, name in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                    names.setdefault(name, set()).add(kind)
            else:
                names.setdefault(folder, set()).add(os.path.basename(path).split(".")[0])
            names.setdefault("id", set()).update(re.findall(r'@\+id/(\w+)', text))
    return names


def main():
    r = open(R_JAVA, encoding="utf-8").read()
    ids = re.search(r"public static final class id \{(.*?)\n    \}", r, re.S).group(1)
    ids = re.findall(r"int (\w+) = ", ids)
    open(IDS, "w", encoding="utf-8").write(
        '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pins.py: the view ids of R.java -->\n<resources>\n'
        + "".join('    <item type="id" name="%s" />\n' % i for i in ids) + "</resources>\n")
    have = defined()
    have.setdefault("id", set()).update(ids)
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             "<!-- Written by tools/pins.py: each resource res defines, pinned to its number in R.java -->",
             "<resources>"]
    for kind, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", r, re.S):
        if kind == "styleable":
            continue
        for name, value in re.findall(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);", body):
            if name in have.get(kind, ()):
                lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, int(value, 0)))
    lines.append("</resources>")
    open(OUT, "w", encoding="utf-8").write("\n".join(lines) + "\n")


if __name__ == "__main__":
    main()
