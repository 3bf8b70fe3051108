/*
 * Downloads one S3 object to a local file as the goal s3-get, which can run without a project
 * because requiresProject is false. execute builds a client from the key pair and region, fetches
 * the object, then streams its content to destination and overwrites any file already there.
 */
package at.bestsolution.maven.aws.s3;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo( name = "s3-get", requiresProject = false )
public class S3GetMojo extends AbstractMojo {
	@Parameter(property = "s3-get.accessKey", required=true)
	private String accessKey;

	@Parameter(property = "s3-get.secretKey", required=true)
	private String secretKey;

	@Parameter(property = "s3-get.sourceBucket", required=true)
	private String sourceBucket;

	@Parameter(property = "s3-get.sourceKey", required=true)
	private String sourceKey;

	@Parameter(property = "s3-get.destination", required=true)
	private String destination;

	@Parameter(property = "s3-get.region", required=true)
	private String region;

	public void execute() throws MojoExecutionException  {
		getLog().info(String.format("Downloading %s from %s to %s", sourceKey, sourceBucket, destination));

		final AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
		final AWSStaticCredentialsProvider provider = new AWSStaticCredentialsProvider(credentials);

		// An unknown region name makes Regions.fromName throw IllegalArgumentException, and that
		// exception leaves execute unwrapped.
		AmazonS3 s3 = AmazonS3ClientBuilder.standard().withRegion(Regions.fromName(region)).withCredentials(provider).build();

		// This call sits outside the try, so service errors from the fetch are not wrapped in
		// MojoExecutionException.
		final S3Object object = s3.getObject(sourceBucket, sourceKey);
		// Try-with-resources closes the content stream, which releases its HTTP connection even
		// when the copy fails.
		try (S3ObjectInputStream objectStream = object.getObjectContent()) {
			// REPLACE_EXISTING stops an existing file from raising FileAlreadyExistsException. A
			// missing parent directory still fails with NoSuchFileException, and the catch wraps
			// that.
			Files.copy(objectStream, Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
			getLog().info("File download succeeded.");
		} catch (IOException e) {
			throw new MojoExecutionException("Get Failed", e);
		}
	}
}
