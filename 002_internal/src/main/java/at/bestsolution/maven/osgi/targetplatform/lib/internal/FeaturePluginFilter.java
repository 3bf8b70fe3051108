/*
 * Keeps only the feature plugins whose id appears as a line in a text resource: the constructor
 * reads every line once into a set, and each test call is an exact, case-sensitive lookup of the
 * plugin id.
 */
package at.bestsolution.maven.osgi.targetplatform.lib.internal;

import java.io.InputStream;
import java.nio.channels.Channels;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.pde.internal.core.ifeature.IFeaturePlugin;

class FeaturePluginFilter implements Predicate<IFeaturePlugin> {
	private final Set<String> whiteList;

	FeaturePluginFilter(InputStream resource) {
		whiteList = getWhiteList(resource);
	}

	private static Set<String> getWhiteList(InputStream whiteListFile) {
		final Set<String> whiteList = new HashSet<>();
		// Lines are stored untrimmed, so stray spaces stop a match; closing the scanner also
		// closes the given stream.
		try (final Scanner scanner = new Scanner(Channels.newChannel(whiteListFile))) {
			while (scanner.hasNextLine()) {
				final String line = scanner.nextLine();
				whiteList.add(line);
			}
		}
		return whiteList;
	}

	@Override
	public boolean test(IFeaturePlugin plugin) {
		// True only for an exact id match; an empty resource rejects every plugin.
		return this.whiteList.contains(plugin.getId());
	}
}
