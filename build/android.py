#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for.

unpack <aar dir> <classes dir> <res dir>: puts each AAR's classes (classes.jar, libs/*.jar) into the
  module's classes and its resources, fixed for aapt v1, into <res dir>/<name>/res, with packages.txt.
resources <lib res dir> <project dir> <gen dir> <test classes dir>: runs aapt over the app's and the
  libraries' resources, writes R for every package and the resource apk that Robolectric reads.
"""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

# Libraries still built against the support library get their references renamed to AndroidX, as
# Gradle's Jetifier does.
JETIFIED = ('arouter-api', 'refresh-')
SUPPORT = [
    ('android/support/annotation/', 'androidx/annotation/'),
    ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
    ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    ('android/support/v4/app/ActivityCompat', 'androidx/core/app/ActivityCompat'),
    ('android/support/v4/app/ActivityOptionsCompat', 'androidx/core/app/ActivityOptionsCompat'),
    ('android/support/v4/app/Fragment', 'androidx/fragment/app/Fragment'),
    ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
    ('android/support/v4/view/NestedScrolling', 'androidx/core/view/NestedScrolling'),
    ('android/support/v4/view/ScrollingView', 'androidx/core/view/ScrollingView'),
    ('android/support/v4/view/ViewCompat', 'androidx/core/view/ViewCompat'),
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'),
    ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
]


def jetify(data):
    """Renames the support-library names in a class file's constant pool."""
    out, pos = bytearray(data[:10]), 10
    count = struct.unpack('>H', data[8:10])[0]
    index = 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            size = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + size]
            for old, new in SUPPORT:
                text = text.replace(old.encode(), new.encode())
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            pos += 3 + size
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            index += 1 if tag in (5, 6) else 0
        index += 1
    return bytes(out + data[pos:])


def unpack(aars, classes, res_out):
    os.makedirs(classes, exist_ok=True)
    shutil.rmtree(res_out, ignore_errors=True)
    os.makedirs(res_out)
    packages, ids = [], set()
    for aar in sorted(glob.glob(os.path.join(aars, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    with z.open(entry) as jar, zipfile.ZipFile(jar) as j:
                        for member in j.namelist():
                            if not member.endswith('/') and not re.match(r'META-INF/(MANIFEST.MF|.*\.(SF|RSA|DSA))$', member):
                                target = os.path.join(classes, member)
                                os.makedirs(os.path.dirname(target), exist_ok=True)
                                content = j.read(member)
                                if name.startswith(JETIFIED) and member.endswith('.class'):
                                    content = jetify(content)
                                with open(target, 'wb') as f:
                                    f.write(content)
            manifest = z.read('AndroidManifest.xml').decode('utf-8', 'replace')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            has_res = any(e.startswith('res/') and not e.endswith('/') for e in z.namelist())
            if has_res:
                z.extractall(os.path.join(res_out, name), [e for e in z.namelist() if e.startswith('res/')])
                packages.append(package)
    for path in glob.glob(os.path.join(res_out, '*', 'res', '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        fixed = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                       lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
        ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', fixed))
        if fixed != text:
            open(path, 'w', encoding='utf-8').write(fixed)
    values = os.path.join(res_out, 'zz-ids', 'res', 'values')
    os.makedirs(values)
    with open(os.path.join(values, 'ids.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    with open(os.path.join(res_out, 'packages.txt'), 'w') as f:
        f.write(':'.join(sorted(set(packages))))


def resources(lib_res, project, gen, test_classes):
    main = os.path.join(project, 'src', 'main')
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(os.path.dirname(gen), 'resources.apk')
    dirs = [os.path.join(main, 'res')] + sorted(glob.glob(os.path.join(lib_res, '*', 'res')))
    extra = open(os.path.join(lib_res, 'packages.txt')).read().strip()
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-I', FRAMEWORK,
               '-M', os.path.join(main, 'AndroidManifest.xml'), '-A', os.path.join(main, 'assets'),
               '-J', gen, '-F', apk, '--extra-packages', extra]
    for d in dirs:
        command += ['-S', d]
    subprocess.run(command, check=True)
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=com.minobex.readingjourney\n'
                % (os.path.join(main, 'AndroidManifest.xml'), apk, os.path.join(main, 'assets')))


if __name__ == '__main__':
    {'unpack': unpack, 'resources': resources}[sys.argv[1]](*sys.argv[2:])
