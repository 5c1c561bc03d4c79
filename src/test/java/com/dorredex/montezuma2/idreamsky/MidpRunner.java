/*
 * Runs JUnit tests under Robolectric with one class-loading rule widened: javax.microedition
 * classes, except the khronos ones, are loaded by the sandbox. The new configuration is built by
 * copying every setting of Robolectric's own configuration through reflection, and then only that
 * rule is added.
 */
package com.dorredex.montezuma2.idreamsky;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;

/**
 * Robolectric never loads javax.* classes in its sandbox, so the MIDP layer would link against the
 * raw android-all. This runner also loads javax.microedition.* (not khronos) in the sandbox.
 */
public class MidpRunner extends RobolectricTestRunner
{
	public MidpRunner(Class<?> c) throws InitializationError
	{
		super(c);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m)
	{
		return new Config(super.createClassLoaderConfig(m));
	}

	/**
	 * Reads a private field of InstrumentationConfiguration by name; a name the class doesn't
	 * declare ends in a RuntimeException wrapping the reflective error, so setup fails before any
	 * test runs.
	 */
	private static Object get(InstrumentationConfiguration c, String name)
	{
		try
		{
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(c);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static final class Config extends InstrumentationConfiguration
	{
		Config(InstrumentationConfiguration c)
		{
			super((Map<String, String>)get(c, "classNameTranslations"), (Collection<MethodRef>)get(c, "interceptedMethods"),
				(Collection<String>)get(c, "instrumentedPackages"), (Collection<String>)get(c, "instrumentedClasses"),
				(Collection<String>)get(c, "classesToNotAcquire"), (Collection<String>)get(c, "packagesToNotAcquire"),
				(Collection<String>)get(c, "classesToNotInstrument"), (Collection<String>)get(c, "packagesToNotInstrument"),
				(String)get(c, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name)
		{
			// && binds before ||, so javax.microedition.lcdui.Canvas is taken but
			// javax.microedition.khronos.opengles.GL10 is not, and every other name is left to
			// Robolectric's own rule.
			return name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.") || super.shouldAcquire(name);
		}
	}
}
