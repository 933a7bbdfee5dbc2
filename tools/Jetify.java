// Build step (run by tools/resources.sh): some served AARs were built against the pre-AndroidX support
// library. This rewrites their class references to the AndroidX classes the app is built with, as the Android
// build's jetifier does. Usage: java -cp asm.jar:asm-commons.jar tools/Jetify.java in.jar out.jar
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * Prefix pairs from support-library internal names to AndroidX ones. Order matters because the
     * first matching prefix wins, so whole-class entries sit above their package's catch-all. For
     * example, android/support/v4/app/NotificationCompat$Builder hits the NotificationCompat row
     * and becomes androidx/core/app/NotificationCompat$Builder, not androidx/fragment/app/.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/NotificationCompat", "androidx/core/app/NotificationCompat"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/LocalBroadcastManager", "androidx/localbroadcastmanager/content/LocalBroadcastManager"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/animation/", "androidx/interpolator/view/animation/"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v4/util/", "androidx/collection/"},
        {"android/support/customtabs/", "androidx/browser/customtabs/"},
        {"android/support/v7/content/res/", "androidx/appcompat/content/res/"},
        {"android/support/v7/view/", "androidx/appcompat/view/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/widget/RebindReportingHolder", "androidx/recyclerview/widget/RebindReportingHolder"},
        {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
        {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
        {"android/support/v7/widget/StaggeredGridLayoutManager", "androidx/recyclerview/widget/StaggeredGridLayoutManager"},
        {"android/support/v7/widget/LinearSmoothScroller", "androidx/recyclerview/widget/LinearSmoothScroller"},
        {"android/support/v7/widget/LinearSnapHelper", "androidx/recyclerview/widget/LinearSnapHelper"},
        {"android/support/v7/widget/PagerSnapHelper", "androidx/recyclerview/widget/PagerSnapHelper"},
        {"android/support/v7/widget/SnapHelper", "androidx/recyclerview/widget/SnapHelper"},
        {"android/support/v7/widget/OrientationHelper", "androidx/recyclerview/widget/OrientationHelper"},
        {"android/support/v7/widget/DividerItemDecoration", "androidx/recyclerview/widget/DividerItemDecoration"},
        {"android/support/v7/widget/DefaultItemAnimator", "androidx/recyclerview/widget/DefaultItemAnimator"},
        {"android/support/v7/widget/SimpleItemAnimator", "androidx/recyclerview/widget/SimpleItemAnimator"},
        {"android/support/v7/widget/helper/", "androidx/recyclerview/widget/"},
        {"android/support/v7/widget/CardView", "androidx/cardview/widget/CardView"},
        {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    };

    public static void main(String[] args) throws IOException {
        // ASM calls this for every internal (slash-separated) type name it meets in a class,
        // including descriptors it has split apart.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    // A plain startsWith, so class rows also catch nested classes and longer
                    // names. android/support/v7/widget/RecyclerView$Adapter keeps its suffix after
                    // the prefix is swapped.
                    if (name.startsWith(m[0])) {
                        return m[1] + name.substring(m[0].length());
                    }
                }
                // Names outside the support library, such as java/lang/String, pass through
                // unchanged.
                return name;
            }
        };
        // args[0] is the input jar and args[1] is the output. Both streams close even if a class
        // fails to parse.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            Set<String> seen = new HashSet<>();
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Reads only the current entry, up to its end.
                byte[] data = in.readAllBytes();
                String name = e.getName();
                if (name.endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // With flag 0, ASM does not recompute stack sizes or frames. The values read
                    // from the input are written back with their type names remapped.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                    // Drops the 6-character ".class" suffix and maps the path as a class name, so
                    // the file moves with its class. android/support/v7/widget/CardView.class
                    // becomes androidx/cardview/widget/CardView.class.
                    name = remapper.map(name.substring(0, name.length() - 6)) + ".class";
                }
                // After remapping, two entries can share a name. ZipOutputStream rejects duplicate
                // entries, so only the first is written and later ones are dropped.
                if (seen.add(name)) {
                    // A fresh ZipEntry carries only the name. Non-class entries keep their bytes
                    // but lose the input's timestamps and other metadata.
                    out.putNextEntry(new ZipEntry(name));
                    out.write(data);
                }
            }
        }
    }
}
