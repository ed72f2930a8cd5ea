/*
 * Response type adding nothing to the inherited message and status fields.
 */
package com.cytelio.paywall.model;

public class SuccessResponse extends BaseResponse {}
