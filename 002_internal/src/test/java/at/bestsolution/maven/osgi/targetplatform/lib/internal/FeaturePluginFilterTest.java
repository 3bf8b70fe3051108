/*
 * Feeds an inline feature.xml and whitelist through FeaturePluginFilterExample.passing and checks
 * which plugin ids survive the filter.
 */
package at.bestsolution.maven.osgi.targetplatform.lib.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.eclipse.pde.internal.core.ifeature.IFeaturePlugin;
import org.junit.jupiter.api.Test;

class FeaturePluginFilterTest {
	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void onlyAnExactLinePasses() throws Exception {
		final InputStream featureXml = stream("<feature id=\"f\" version=\"1.0.0\">"
				+ "<plugin id=\"a\" version=\"1.0.0\"/><plugin id=\"b\" version=\"2.0.0\"/>"
				+ "<plugin id=\"c\" version=\"3.0.0\"/></feature>");
		// "b " keeps its trailing space and so does not match plugin b, z names no plugin, and c
		// is not listed, so only "a" remains.
		assertEquals("a", FeaturePluginFilterExample.passing(stream("a\nb \nz\n"), featureXml)
				.map(IFeaturePlugin::getId).collect(Collectors.joining(",")));
	}
}
