package com.bralario.iot.shared;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bralario.iot.shared.messages.jobs.JobDocument;
import com.bralario.iot.shared.messages.jobs.JobResponse;
import com.bralario.iot.shared.messages.jobs.JobType;

import java.io.IOException;
import java.util.Locale;

/**
 * Utility Class for handling the Job Document Objects.
 *
 */
public class JobDocumentHelper {

  /**
   * The single %s takes the version string, which is inserted as is.
   */
  private static final String SOFTWARE_UPDATE_JOB_DOCUMENT =
      "{  \"jobType\": \"SOFTWARE_UPDATE\",  \"version\": \"%s\"}";

  // This should always be used for the jobDocument of a SOFTWARE UPDATE job to keep the format
  // the same.
  public static String createSoftwareUpdateDocument(String version) {
    // Locale.ROOT keeps the output the same whatever the default locale is.
    return String.format(Locale.ROOT, SOFTWARE_UPDATE_JOB_DOCUMENT, version);
  }

  public static JobType getJobType(String jobDocument) throws IOException {
    ObjectMapper jsonMapper = new ObjectMapper();
    // Throws IOException when jobDocument cannot be read as a JobDocument.
    JobDocument document = jsonMapper.readValue(jobDocument, JobDocument.class);
    return document.getJobType();
  }

  public static JobResponse parseJobResponse(String response) throws IOException {
    return new ObjectMapper().readValue(response, JobResponse.class);
  }
}
