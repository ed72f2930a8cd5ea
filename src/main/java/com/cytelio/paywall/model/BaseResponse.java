/*
 * Common message and status fields for responses, readable directly or through getters.
 */
package com.cytelio.paywall.model;

public class BaseResponse {

  public String message;

  public String status;

  public String getMessage() {
    return message;
  }

  public String getStatus() {
    return status;
  }
}
