// Stand-in for the Facebook SDK's GraphResponse (com.facebook): the type the me-request's callback
// receives beside the answer.
package com.facebook;

/**
 * Carries nothing here; the SDK's response holds the raw answer and any error.
 */
public class GraphResponse {
}
