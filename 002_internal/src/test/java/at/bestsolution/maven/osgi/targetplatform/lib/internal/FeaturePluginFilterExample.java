package at.bestsolution.maven.osgi.targetplatform.lib.internal;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.pde.internal.core.feature.ExternalFeatureModel;
import org.eclipse.pde.internal.core.ifeature.IFeaturePlugin;

/**
 * Example: prints the id and version of each plugin of a feature.xml that passes a whitelist.
 * Arguments: the whitelist file, then the feature.xml.
 */
public class FeaturePluginFilterExample {
	static Stream<IFeaturePlugin> passing(InputStream whiteList, InputStream featureXml) throws CoreException {
		final ExternalFeatureModel model = new ExternalFeatureModel();
		model.load(featureXml, false);
		return Arrays.stream(model.getFeature().getPlugins()).filter(new FeaturePluginFilter(whiteList));
	}

	public static void main(String[] args) throws Exception {
		try (InputStream whiteList = new FileInputStream(args[0]);
				InputStream featureXml = new FileInputStream(args[1])) {
			passing(whiteList, featureXml).forEach(p -> System.out.println(p.getId() + " " + p.getVersion()));
		}
	}
}
