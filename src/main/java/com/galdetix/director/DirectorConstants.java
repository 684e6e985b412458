/*
 * Shared string keys; interface fields are implicitly public static final.
 */
package com.galdetix.director;

public interface DirectorConstants
{
    String SOAP_PREFIX = "c4soap";
    String SEQUENCE_KEY = "seq";
    String NAME_KEY = "name";
    String RESULT_KEY = "result";
}
