#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied to <target>/aars: their classes.jar and
libs/*.jar into <target>/classes (each META-INF/*.kotlin_module renamed after its AAR, so that
same-named ones do not overwrite each other), and their res/, R.txt and package into
<target>/aar/<name>/, with res rewritten so that Debian's aapt (v1, framework API 29) reads it."""
import io, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
target = sys.argv[1]
classes, out = os.path.join(target, 'classes'), os.path.join(target, 'aar')
shutil.rmtree(out, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
os.makedirs(out)

dump = subprocess.run(['aapt', 'd', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
framework = set(re.findall(r'spec resource 0x01\w+ android:(\w+/[\w.]+)', dump))
attrs = {n[5:] for n in framework if n.startswith('attr/')}

def known(ref):
    """False for an @android: reference or android: attribute that API 29 lacks."""
    return ref in attrs

def rewrite(text):
    # newer android: attributes, as attributes and as style items
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if known(m.group(1)) else '', text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>\s*', lambda m: m.group(0) if known(m.group(1)) else '', text, flags=re.S)
    text = re.sub(r'<attr name="android:(\w+)"\s*/>\s*', lambda m: m.group(0) if known(m.group(1)) else '', text)
    # references to framework resources that API 29 lacks
    def ref_ok(m):
        return m.group(0) if m.group(1) in framework else None
    bad = [m for m in re.finditer(r'@android:(\w+/\w+)', text) if m.group(1) not in framework]
    for m in bad:
        text = re.sub(r'<item[^>]*>\s*' + re.escape(m.group(0)) + r'\s*</item>\s*', '', text)
        text = re.sub(r'\s+[\w:]+="' + re.escape(m.group(0)) + '"', '', text)
    # aapt v1 syntax
    text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr name="android:(\w+)" format="[^"]*"\s*/>', r'<attr name="android:\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="android:(\w+)"\s*/>', r'<attr name="android:\1"/>', text)
    text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r'<overlayable.*?</overlayable>\s*', '', text, flags=re.S)
    text = re.sub(r'<staging-public-group.*?</staging-public-group>\s*', '', text, flags=re.S)
    text = re.sub(r'<staging-public-group-final.*?</staging-public-group-final>\s*', '', text, flags=re.S)
    text = re.sub(r'<public-group.*?</public-group>\s*', '', text, flags=re.S)
    text = re.sub(r'<public [^>]*/>\s*', '', text)
    text = text.replace('"@id/', '"@+id/')
    return text

def newer(folder):
    m = re.search(r'-v(\d+)', folder)
    return m is not None and int(m.group(1)) > 29

def unpack_res(z, dest):
    macros = {}
    files = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
    for n in files:
        if n.startswith('res/values') and n.endswith('.xml'):
            for m in re.finditer(r'<macro name="(\w+)">(.*?)</macro>', z.read(n).decode('utf-8')):
                macros[m.group(1)] = m.group(2).strip()
    inline = 0
    for n in files:
        folder = n.split('/')[1]
        if newer(folder):
            continue
        data = z.read(n)
        path = os.path.join(dest, n)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        if n.endswith('.xml'):
            text = data.decode('utf-8')
            text = re.sub(r'<macro name="\w+">.*?</macro>\s*', '', text, flags=re.S)
            text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
            # inline <aapt:attr name="x"><payload/></aapt:attr> moves to a file of its own
            def extract(m):
                nonlocal inline
                inline += 1
                kind = 'drawable' if folder.startswith(('drawable', 'mipmap')) else folder.split('-')[0]
                name = '%s__inline%d' % (os.path.basename(n)[:-4], inline)
                ipath = os.path.join(dest, 'res', 'drawable' if kind != 'color' else 'color', name + '.xml')
                os.makedirs(os.path.dirname(ipath), exist_ok=True)
                body = m.group(2).strip()
                if 'xmlns:android' not in body.split('>', 1)[0]:
                    body = re.sub(r'^<([\w.:]+)', r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"', body)
                open(ipath, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + rewrite(body))
                return ' %s="@%s/%s"' % (m.group(1), 'color' if kind == 'color' else 'drawable', name)
            while '<aapt:attr' in text:
                before = text
                text = re.sub(r'<aapt:attr name="([\w:]+)">((?:(?!<aapt:attr).)*?)</aapt:attr>', lambda m: '\0ATTR' + extract(m) + '\0', text, count=1, flags=re.S)
                # move the extracted attribute into its parent tag
                m = re.search(r'\0ATTR( [^\0]*)\0', text)
                ins = m.group(1)
                text = text[:m.start()] + text[m.end():]
                start = text.rfind('<', 0, m.start())
                while text[start + 1] in '/!':
                    start = text.rfind('<', 0, start)
                end = text.index('>', start)
                text = text[:end] + ins + text[end:] if text[end - 1] != '/' else text[:end - 1] + ins + '/' + text[end:]
                if text == before:
                    break
            data = rewrite(text).encode('utf-8')
        open(path, 'wb').write(data)

index = []
for aar in sorted(os.listdir(os.path.join(target, 'aars'))):
    if not aar.endswith('.aar'):
        continue
    name = aar[:-4]
    z = zipfile.ZipFile(os.path.join(target, 'aars', aar))
    jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
    for j in jars:
        inner = zipfile.ZipFile(io.BytesIO(z.read(j)))
        for e in inner.namelist():
            if e.endswith('/') or e in ('META-INF/MANIFEST.MF',) or e.endswith('module-info.class'):
                continue
            dest = e
            if e.startswith('META-INF/') and e.endswith('.kotlin_module'):
                dest = 'META-INF/%s-%s' % (name, os.path.basename(e))
            path = os.path.join(classes, dest)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(inner.read(e))
    d = os.path.join(out, name)
    os.makedirs(d)
    manifest = z.read('AndroidManifest.xml').decode('utf-8')
    package = re.search(r'package="([\w.]+)"', manifest).group(1)
    has_res = any(n.startswith('res/') and not n.endswith('/') for n in z.namelist())
    if has_res:
        unpack_res(z, d)
    if 'R.txt' in z.namelist():
        open(os.path.join(d, 'R.txt'), 'wb').write(z.read('R.txt'))
    index.append('%s %s %s' % (name, package, 'res' if has_res else '-'))
open(os.path.join(out, 'index.txt'), 'w').write('\n'.join(index) + '\n')
