#!/usr/bin/env python3
"""What the build does before Kotlin and Java compile (run by Maven in generate-sources):
- puts the classes of the unpacked AARs (target/aars) where the compilers and Robolectric see them;
- makes the libraries' res readable by Debian's aapt v1 and compiles app + library resources into
  target/resources.ap_, with the libraries' R sources in target/gen;
- pins the app's resource ids to the numbers of the first commit's R.java (which, with
  coil/base/R.java, is the R the code compiles against: aapt's own copies are dropped)."""
import glob, os, re, shutil, subprocess, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_R = ["src/main/java/com/valrelor/appnovelero/R.java", "src/main/java/coil/base/R.java"]
UNPINNABLE = {"anim", "animator", "navigation"}  # aapt v1 cannot pin these, or has no such type
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
              "integer": "integer", "string-array": "array", "integer-array": "array", "array": "array",
              "plurals": "plurals", "drawable": "drawable", "attr": "attr", "declare-styleable": None}


def merge_classes(aar_dir, dest):
    for jar in [os.path.join(aar_dir, "classes.jar")] + glob.glob(os.path.join(aar_dir, "libs", "*.jar")):
        if os.path.exists(jar):
            # META-INF stays: Kotlin finds top-level functions through META-INF/*.kotlin_module
            zipfile.ZipFile(jar).extractall(dest)


def fix_library_res(res):
    # aapt v1 knows attributes up to API 29 and not aapt2's <id name=".."/> shorthand
    for f in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
        text = open(f, encoding="utf-8").read()
        new = "".join(l for l in text.splitlines(True) if "android:lStar" not in l)
        new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def defined_names(res_dirs):
    """(type, name) of every resource that the given res folders define."""
    names = set()
    for res in res_dirs:
        for d in os.listdir(res):
            kind = d.split("-")[0]
            for f in glob.glob(os.path.join(res, d, "*")):
                text = open(f, encoding="utf-8", errors="ignore").read() if f.endswith(".xml") else ""
                names.update(("id", n) for n in re.findall(r'@\+id/([A-Za-z0-9_]+)', text))
                if kind != "values":
                    names.add((kind, os.path.basename(f).split(".")[0]))
                    continue
                for tag, attrs in re.findall(r'<([a-z-]+)\s([^>]*name="[^"]+"[^>]*)>', text):
                    name = re.search(r'\bname="([^"]+)"', attrs).group(1)
                    typ = re.search(r'\btype="([^"]+)"', attrs).group(1) if tag == "item" and "type=" in attrs \
                        else VALUE_TAGS.get(tag)
                    if typ:
                        names.add((typ, name.replace(".", "_")))
    return names


def pins(defined):
    """public.xml and ids.xml that give each defined resource its R.java number."""
    public, ids = [], []
    for path in APP_R:
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.search(r'static final class (\w+)', line)
            if m:
                kind = m.group(1)
            m = re.search(r'static int (\w+) = (\d+);', line)
            if m and kind not in UNPINNABLE and (kind, m.group(1)) in defined:
                name = m.group(1)
                if kind == "style":
                    name = name.replace("_", ".")
                public.append(f'<public type="{kind}" name="{name}" id="0x{int(m.group(2)):08x}"/>')
                if kind == "id":
                    ids.append(f'<item type="id" name="{name}"/>')
    return public, ids


def unpack(aar):
    d = aar[:-len(".aar")]
    if not os.path.isdir(d):
        zipfile.ZipFile(aar).extractall(d)
    return d


def main():
    os.chdir(os.path.dirname(os.path.abspath(__file__)) + "/..")
    # Maven copies the AARs of the runtime scope to target/aars/main and those of every scope to target/aars/all
    main_aars = [unpack(f) for f in sorted(glob.glob("target/aars/main/*.aar"))]
    test_aars = [unpack(f) for f in sorted(glob.glob("target/aars/all/*.aar"))
                 if not os.path.exists(f.replace("/all/", "/main/"))]
    stamp = "target/classes/.aar-classes"
    if not os.path.exists(stamp):
        for d in main_aars:
            merge_classes(d, "target/classes")
        for d in test_aars:
            merge_classes(d, "target/test-classes")
        open(stamp, "w").close()
    lib_res, packages = [], []
    for d in main_aars:
        res = os.path.join(d, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_library_res(res)
            lib_res.append(res)
            packages.append(re.search(r'package="([^"]+)"', open(os.path.join(d, "AndroidManifest.xml")).read()).group(1))
    shutil.rmtree("target/res", ignore_errors=True)
    shutil.copytree("src/main/res", "target/res")
    public, ids = pins(defined_names(["target/res"] + lib_res))
    with open("target/res/values/zz_public.xml", "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "\n".join(public) + "\n</resources>\n")
    with open("target/res/values/zz_ids.xml", "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "\n".join(ids) + "\n</resources>\n")
    shutil.rmtree("target/gen", ignore_errors=True)
    os.makedirs("target/gen")
    os.makedirs("target/assets", exist_ok=True)
    # aapt v1 knows attributes up to API 29: the API 31 one is left to the manifest that Android reads
    manifest = open("src/main/AndroidManifest.xml", encoding="utf-8").read()
    open("target/AndroidManifest.xml", "w", encoding="utf-8").write(
        re.sub(r'\s*android:dataExtractionRules="[^"]*"', "", manifest))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "target/AndroidManifest.xml", "-S", "target/res"]
    for res in lib_res:
        cmd += ["-S", res]
    cmd += ["-I", FRAMEWORK, "-J", "target/gen", "-F", "target/resources.ap_",
            "--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    # androidx.core reads R.styleable.ColorStateListItem_android_lStar on API >= 31, a field that the
    # dropped android:lStar lines leave out: it is pointed at the app's own lStar attribute instead
    for path in glob.glob("target/gen/**/R.java", recursive=True):
        text = open(path, encoding="utf-8").read()
        m = re.search(r'public static final int ColorStateListItem_lStar = (\d+);', text)
        if m and "ColorStateListItem_android_lStar" not in text:
            open(path, "w", encoding="utf-8").write(text.replace(m.group(0), m.group(0) +
                f"\n        public static final int ColorStateListItem_android_lStar = {m.group(1)};"))
    # the first commit's R classes are the ones compiled
    for path in APP_R:
        os.remove(os.path.join("target/gen", os.path.relpath(path, "src/main/java")))


main()
