#!/usr/bin/env python3
"""The Android part of the build, run by Maven (exec-maven-plugin) before the compilers.

android.py libraries AARS CLASSES [AAR...]
    Unpacks each AAR that maven-dependency-plugin copied to AARS (and the ones named), makes its res/ readable for
    Debian's aapt v1, which can't read today's library resources as they come, and unpacks its
    classes into CLASSES (the output of the android-libraries module, which the app depends on).
android.py resources TARGET
    Runs aapt over the app's manifest and res/ with every library's res/: R.java for the app, for
    every package the app's sources take R from and for each library, and TARGET/resources.apk
    (what Robolectric loads).
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "nz.co.selvovik"


def libraries(aars, classes, extra):
    for aar in extra:
        shutil.copy(aar, aars)
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        lib = os.path.join(aars, name[:-4])
        stamp = os.path.join(lib, "prepared")
        if os.path.isfile(stamp):
            continue
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            z.extractall(lib)
        if os.path.isdir(os.path.join(lib, "res")):
            prepare_res(os.path.join(lib, "res"))
        jars = [os.path.join(lib, "classes.jar")]
        if os.path.isdir(os.path.join(lib, "libs")):
            jars += [os.path.join(lib, "libs", j) for j in os.listdir(os.path.join(lib, "libs"))]
        for jar in filter(os.path.isfile, jars):
            with zipfile.ZipFile(jar) as z:
                entries = [e for e in z.namelist() if not e.startswith("META-INF/") or e.endswith(".kotlin_module")]
                z.extractall(classes, entries)
            for entry in entries:
                if entry.endswith(".class"):
                    to_androidx(os.path.join(classes, entry))
        open(stamp, "w").close()


# The old support-library classes that hellocharts names, and where androidx holds them now.
SUPPORT_TO_ANDROIDX = {
    b"android/support/v4/view/ViewCompat": b"androidx/core/view/ViewCompat",
    b"android/support/v4/view/ViewPager": b"androidx/viewpager/widget/ViewPager",
    b"android/support/v4/widget/DrawerLayout": b"androidx/drawerlayout/widget/DrawerLayout",
    b"android/support/v4/widget/ScrollerCompat": b"androidx/core/widget/ScrollerCompat",
}


def to_androidx(path):
    """Points a class file's references to the old support library at androidx, as Jetifier does:
    rewrites the UTF-8 entries of its constant pool."""
    data = open(path, "rb").read()
    if b"android/support/v4/" not in data:
        return
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], "big")
    index = 1
    while index < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + length]
            for old, new in SUPPORT_TO_ANDROIDX.items():
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i + size]
            i += size
            if tag in (5, 6):
                index += 1
        index += 1
    out += data[i:]
    open(path, "wb").write(bytes(out))


def prepare_res(res):
    """Rewrites a library's res/ into what aapt v1 (Android 10) reads."""
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, folder))
    macros = {}
    for folder in os.listdir(res):
        for name in os.listdir(os.path.join(res, folder)):
            if name.endswith(".xml"):
                text = open(os.path.join(res, folder, name), encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2)
    for folder in os.listdir(res):
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if not name.endswith(".xml"):
                continue
            text = original = open(path, encoding="utf-8").read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
            text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            text = re.sub(r'<attr format="dimension" name="(android:translation[XYZ])"\s*/>',
                          r'<attr name="\1"/>', text)
            if folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            if text != original:
                open(path, "w", encoding="utf-8").write(text)


def app_r_packages(sources):
    """Every package the compiled sources take R from: imported, or used unqualified in its own package."""
    packages = set()
    for root, _, files in os.walk(sources):
        for name in files:
            if not name.endswith((".kt", ".java")):
                continue
            text = open(os.path.join(root, name), encoding="utf-8").read()
            imported = re.findall(r"^import\s+([\w.]+)\.R(?:\.[\w.]+)?(?:\s+as\s+\w+)?\s*;?\s*$", text, re.M)
            packages.update(p for p in imported if not p.startswith("android"))
            qualified = re.findall(r"(?<![\w.])((?:[a-z]\w*\.)*[a-z]\w*)\.R\.(?:id|string|layout|color|drawable|dimen|style|styleable|integer|bool|font|array|plurals|anim|animator|menu|xml|attr|raw)\b", text)
            packages.update(p for p in qualified if not p.startswith("android") and "." in p or p in ("app", "res", "resources"))
            if re.search(r"(?<![\w.])R\.\w+\.\w+", text) and not re.search(r"^import\s+[\w.]+\.R\s*;?\s*$", text, re.M):
                m = re.search(r"^package\s+([\w.]+)", text, re.M)
                if m:
                    packages.add(m.group(1))
    packages.discard(APP_PACKAGE)
    return packages


def resources(target):
    base = os.path.dirname(target)
    aars = os.path.join(target, "aars")
    gen = os.path.join(target, "generated-sources", "r")
    libraries = [os.path.join(aars, a) for a in sorted(os.listdir(aars))
                 if os.path.isfile(os.path.join(aars, a, "AndroidManifest.xml"))]
    lib_packages, lib_res = set(), []
    for lib in libraries:
        manifest = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
        lib_packages.add(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(os.path.join(lib, "res")) and os.listdir(os.path.join(lib, "res")):
            lib_res.append(os.path.join(lib, "res"))
    extra = sorted((app_r_packages(os.path.join(target, "app-sources")) | lib_packages) - {APP_PACKAGE})
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
               "-S", os.path.join(base, "src", "main", "res")]
    for res in lib_res:
        command += ["-S", res]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["--extra-packages", ":".join(extra), "-I", FRAMEWORK, "-J", gen,
                "-F", os.path.join(target, "resources.apk")]
    if subprocess.run(command).returncode != 0:
        sys.exit("aapt failed")
    # aapt v1 doesn't know android:lStar (dropped from the libraries' res), but androidx.core reads
    # R.styleable.ColorStateListItem_android_lStar: it takes the index of the library's own lStar.
    for root, _, files in os.walk(gen):
        for name in files:
            path = os.path.join(root, name)
            text = open(path, encoding="utf-8").read()
            m = re.search(r"public static final int ColorStateListItem_lStar\s*=\s*(\d+);", text)
            if m and "ColorStateListItem_android_lStar" not in text:
                text = text.replace(m.group(0), m.group(0) + "\n        public static final int ColorStateListItem_android_lStar = " + m.group(1) + ";")
                open(path, "w", encoding="utf-8").write(text)


if sys.argv[1] == "libraries":
    libraries(sys.argv[2], sys.argv[3], sys.argv[4:])
else:
    resources(sys.argv[2])
