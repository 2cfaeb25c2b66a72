"""Rewrites the unpacked libraries' resource XML into the syntax that aapt v1 reads;
with --support-only AAR, tells whether an AAR needs jetifying."""
import io, os, re, sys, zipfile

if sys.argv[1] == "--support-only":
    # Exits 0 when the AAR's classes use android.support and never androidx: those need jetifying.
    aar = zipfile.ZipFile(sys.argv[2])
    if "classes.jar" not in aar.namelist():
        sys.exit(1)
    jar = zipfile.ZipFile(io.BytesIO(aar.read("classes.jar")))
    data = b"".join(jar.read(n) for n in jar.namelist() if n.endswith(".class"))
    sys.exit(0 if b"android/support/" in data and b"androidx/" not in data else 1)

root = sys.argv[1]
for dirpath, _, files in os.walk(root):
    if "/res/" not in dirpath + "/":
        continue
    for name in files:
        if not name.endswith(".xml"):
            continue
        path = os.path.join(dirpath, name)
        text = open(path, encoding="utf-8").read()
        new = text
        if os.path.basename(dirpath).startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)

            def styleable(m):
                seen = set()
                def attr(a):
                    n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                    if n in seen:
                        return ""
                    seen.add(n)
                    if n.startswith("android:"):
                        return re.sub(r'\s+format="[^"]*"', "", a.group(0))
                    return a.group(0)
                return re.sub(r'<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>', attr, m.group(0), flags=re.S)
            new = re.sub(r'<declare-styleable\b.*?</declare-styleable>', styleable, new, flags=re.S)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
