"""Rewrites the unpacked aars' aapt 2 resources into the form aapt 1 reads (see PROJECT.md)."""
import pathlib, re, sys

for path in pathlib.Path(sys.argv[1]).glob("*/res/*/*.xml"):
    text = path.read_text(encoding="utf-8")
    new = text
    if path.parent.name.startswith("values"):
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
        new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)

        def dedupe(match):
            seen, lines = set(), []
            for line in match.group(0).split("\n"):
                m = re.match(r'\s*<attr (?:format="[^"]*" )?name="([^"]+)"', line)
                if m and line.rstrip().endswith("/>"):
                    if m.group(1) in seen:
                        continue
                    seen.add(m.group(1))
                lines.append(line)
            return "\n".join(lines)
        new = re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", dedupe, new, flags=re.S)
    elif path.parent.name.startswith("layout"):
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        path.write_text(new, encoding="utf-8")
