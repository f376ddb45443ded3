"""Rewrites a copy of an AAR's res folder so that aapt v1 reads it (see PROJECT build facts)."""
import os
import re
import sys

root = sys.argv[1]
macros = {}
for d in os.listdir(root):
    if d.startswith('values'):
        for f in os.listdir(os.path.join(root, d)):
            text = open(os.path.join(root, d, f), encoding='utf-8').read()
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[name] = value

for d in os.listdir(root):
    for f in os.listdir(os.path.join(root, d)):
        path = os.path.join(root, d, f)
        if not f.endswith('.xml'):
            continue
        text = open(path, encoding='utf-8').read()
        old = text
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
        text = re.sub(r'@android:color/system_[a-z0-9_]+', '#FF808080', text)
        if d.startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                          r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
            text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
            text = re.sub(r'(<attr name="android:[A-Za-z]+")\s+format="[^"]*"', r'\1', text)
            text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        else:
            text = text.replace('"@id/', '"@+id/')
        if text != old:
            open(path, 'w', encoding='utf-8').write(text)
