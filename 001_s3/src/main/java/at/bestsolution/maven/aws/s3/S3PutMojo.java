/*
 * Uploads one local file to an S3 object as the goal s3-put, which can run without a project.
 * execute builds a client from the key pair and region in the same way as s3-get, then hands the
 * source file to putObject to store under destinationKey. Failures from client setup or the upload
 * propagate unwrapped, and no success message is logged.
 */
package at.bestsolution.maven.aws.s3;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import java.io.File;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo( name = "s3-put", requiresProject = false )
public class S3PutMojo extends AbstractMojo {
	/**
	 * Every parameter here is read from an s3-get.* property, so the -D values set for s3-get also
	 * configure this goal.
	 */
	@Parameter(property = "s3-get.accessKey", required=true)
	private String accessKey;

	@Parameter(property = "s3-get.secretKey", required=true)
	private String secretKey;

	@Parameter(property = "s3-get.destinationBucket", required=true)
	private String destinationBucket;

	@Parameter(property = "s3-get.destinationKey", required=true)
	private String destinationKey;

	@Parameter(property = "s3-get.source", required=true)
	private String source;

	@Parameter(property = "s3-get.region", required=true)
	private String region;

	public void execute() throws MojoExecutionException  {
		getLog().info(String.format("Uploading %s to %s / %s", source, destinationBucket, destinationKey));

        final AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
        final AWSStaticCredentialsProvider provider = new AWSStaticCredentialsProvider(credentials);


		AmazonS3 s3 = AmazonS3ClientBuilder.standard().withRegion(Regions.fromName(region)).withCredentials(provider).build();
		s3.putObject(destinationBucket, destinationKey, new File(source));
	}
}
