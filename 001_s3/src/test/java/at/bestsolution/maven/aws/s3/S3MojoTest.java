/*
 * Runs the S3 put and get mojos end to end against an in-process S3Proxy backed by a jclouds blob
 * store. The store, the proxy and the bucket "bucket" are built once in start and shared by every
 * test, and the proxy is stopped after all tests. Each test builds a fresh mojo, fills its private
 * fields through configure, calls execute and then checks the files or the store directly.
 */
package at.bestsolution.maven.aws.s3;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// The build points the SDK at s3proxy, started here from the stand-in's settings.
class S3MojoTest {
	/**
	 * Loaded once, then used three ways: as jclouds overrides, as the proxy's own configuration,
	 * and as the source of the credentials that configure gives each mojo.
	 */
	static final Properties settings = new Properties();
	static BlobStore store;
	static S3Proxy proxy;

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		try (FileInputStream in = new FileInputStream("stubs/s3proxy.properties")) {
			settings.load(in);
		}
		store = ContextBuilder.newBuilder(settings.getProperty("jclouds.provider")).overrides(settings)
				.build(BlobStoreContext.class).getBlobStore();
		// The mojos never create buckets, so this container must exist before any put; a null
		// location asks jclouds for its default.
		store.createContainerInLocation(null, "bucket");
		proxy = S3Proxy.Builder.fromProperties(settings).blobStore(store).build();
		proxy.start();
	}

	@AfterAll
	static void stop() throws Exception {
		proxy.stop();
	}

	// Sets the mojo's fields as Maven does: the stand-in's keys, eu-west-1, then the given pairs.
	static <T extends AbstractMojo> T configure(T mojo, String... pairs) throws Exception {
		final String[] all = { "accessKey", settings.getProperty("s3proxy.identity"), "secretKey",
				settings.getProperty("s3proxy.credential"), "region", "eu-west-1" };
		// The default pairs are applied before the caller's pairs, so a caller pair with the same
		// field name wins; for example, "region", "nowhere" overwrites eu-west-1.
		for (String[] p : new String[][] { all, pairs }) {
			for (int i = 0; i < p.length; i += 2) {
				// getDeclaredField sees only fields declared on the mojo's own class, so names
				// must match exactly. An odd number of pairs fails at p[i + 1].
				final var field = mojo.getClass().getDeclaredField(p[i]);
				field.setAccessible(true);
				field.set(mojo, p[i + 1]);
			}
		}
		return mojo;
	}

	@Test
	void putThenGetGivesTheSameBytes() throws Exception {
		// Zero, 255 and a newline check that bytes pass through unchanged, with no text or
		// line-ending conversion.
		final byte[] content = { 0, 1, (byte) 255, '\n', 's' };
		final Path source = Files.write(dir.resolve("source"), content), back = dir.resolve("back");
		configure(new S3PutMojo(), "destinationBucket", "bucket", "destinationKey", "a/key", "source",
				source.toString()).execute();
		configure(new S3GetMojo(), "sourceBucket", "bucket", "sourceKey", "a/key", "destination", back.toString())
				.execute();
		assertArrayEquals(content, Files.readAllBytes(back));
	}

	@Test
	void unknownRegionFailsBeforeAnyRequest() throws Exception {
		final S3PutMojo put = configure(new S3PutMojo(), "region", "nowhere", "destinationBucket", "bucket",
				"destinationKey", "never", "source", Files.writeString(dir.resolve("source"), "x").toString());
		assertThrows(IllegalArgumentException.class, put::execute);
		// The blob never exists, which shows that the region check throws before any upload
		// happens.
		assertFalse(store.blobExists("bucket", "never"));
	}

	@Test
	void getToMissingFolderFailsTheGoal() throws Exception {
		// The blob is written straight into the store, so the remote side of the get succeeds;
		// only the local parent folder "missing" is absent.
		store.putBlob("bucket", store.blobBuilder("present").payload("x").build());
		final S3GetMojo get = configure(new S3GetMojo(), "sourceBucket", "bucket", "sourceKey", "present",
				"destination", dir.resolve("missing/file").toString());
		assertEquals("Get Failed", assertThrows(MojoExecutionException.class, get::execute).getMessage());
	}
}
