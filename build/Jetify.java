// Rewrites android.support references of old AARs to AndroidX with the jetifier processor.
// Usage: java -cp <jetifier classpath> build/Jetify.java <in.aar> <out.aar>
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) throws Exception {
        // The Kotlin defaults of every option but the configuration (mask 126).
        Method create = Processor.Companion.class.getMethod("createProcessor3$default", Processor.Companion.class,
                Config.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class,
                String.class, int.class, Object.class);
        Processor processor = (Processor) create.invoke(null, Processor.Companion,
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null, 126, null);
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
