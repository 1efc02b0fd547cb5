#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt (v1) and writes the R classes.

aapt compiles src/main/res together with the libraries' res (unpacked by unpack_aars.py) into
<target>/resources.ap_, and writes R for the manifest's package. R is then copied into every
other package whose code names an R of its own (an imported x.y.R, or R used without import),
and each library gets its R from its R.txt with the app's ids. Robolectric finds the manifest
and the resource APK through com/android/tools/test_config.properties."""
import os, re, shutil, subprocess, sys

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
root, libs, target = (os.path.abspath(p) for p in sys.argv[1:4])
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
gen = os.path.join(target, 'generated-sources/r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
symbols = os.path.join(target, 'r-symbols')
os.makedirs(symbols, exist_ok=True)
apk = os.path.join(target, 'resources.ap_')

lib_res = []
for line in open(os.path.join(libs, 'index.txt')):
    name, package, res = line.split()
    lib_res.append((name, package, os.path.join(libs, name)))
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
       '-I', FRAMEWORK, '-J', gen, '-F', apk, '--output-text-symbols', symbols]
for d in [os.path.join(root, 'src/main/res')] + [os.path.join(p, 'res') for _, _, p in lib_res]:
    if os.path.isdir(d):
        cmd += ['-S', d]
assets = os.path.join(root, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode != 0:
    sys.stderr.write(r.stdout + r.stderr)
    sys.exit(1)

app_package = re.search(r'package="([\w.]+)"', open(manifest).read()).group(1)
app_r = open(os.path.join(gen, *app_package.split('.'), 'R.java')).read()

# the app's ids, by type and name
ids = {}
for line in open(os.path.join(symbols, 'R.txt')):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    ids[(typ, name)] = (kind, value)

def write(package, text):
    d = os.path.join(gen, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write(text)

# packages of the project's own code that name an R
own = set()
for src in [os.path.join(root, 'src/main/java'), os.path.join(root, 'stubs/src/main/java')]:
    for dirpath, _, files in os.walk(src):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            text = open(os.path.join(dirpath, f), encoding='utf-8', errors='replace').read()
            for m in re.finditer(r'^import ([\w.]+)\.R(?:\.\w+)?(?: as \w+)?;?\s*$', text, re.M):
                if m.group(1) != 'android':
                    own.add(m.group(1))
            for m in re.finditer(r'\b([a-z][\w]*(?:\.[a-z]\w*)+)\.R\.(\w+)\.', text):
                if m.group(1) != 'android':
                    own.add(m.group(1))
            if re.search(r'(?<![\w.])R\.(?:string|id|layout|drawable|color|dimen|plurals|array|style|raw|menu|xml|anim|mipmap|integer|bool|font|attr|styleable|animator)\b', text) \
                    and not re.search(r'^import [\w.]+\.R(?: as \w+)?;?\s*$', text, re.M):
                m = re.search(r'^package ([\w.]+)', text, re.M)
                if m:
                    own.add(m.group(1))
own.discard(app_package)
for package in own:
    write(package, app_r.replace('package %s;' % app_package, 'package %s;' % package, 1))

# each library's R with the app's ids
done = {app_package} | own
for name, package, path in lib_res:
    rtxt = os.path.join(path, 'R.txt')
    if package in done or not os.path.exists(rtxt):
        continue
    done.add(package)
    types = {}
    for line in open(rtxt):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) < 4:
            continue
        kind, typ, fname, _ = parts
        key = (typ, fname)
        if key not in ids:
            # an android: attribute newer than the framework aapt builds against (android:lStar)
            # is left out of its styleable; its index reads the library's own attribute of that
            # name, so the library finds it unset as on an older device
            m = re.match(r'(\w+)_android_(\w+)$', fname)
            key = (typ, m.group(1) + '_' + m.group(2)) if typ == 'styleable' and m else key
            if key not in ids:
                continue
        akind, value = ids[key]
        decl = 'public static %s %s = %s;' % ('int[]' if akind == 'int[]' else 'int', fname, value.replace('{', 'new int[] {') if akind == 'int[]' else value)
        types.setdefault(typ, []).append(decl)
    body = ''.join('  public static final class %s {\n%s  }\n' % (t, ''.join('    %s\n' % d for d in decls)) for t, decls in sorted(types.items()))
    write(package, 'package %s;\n\npublic final class R {\n%s}\n' % (package, body))

props = os.path.join(target, 'test-classes/com/android/tools')
os.makedirs(props, exist_ok=True)
open(os.path.join(props, 'test_config.properties'), 'w').write(
    'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (manifest, apk, app_package))
