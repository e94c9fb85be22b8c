package com.galmera.gameplus.impl.object;

/**
 * Reply of the role report; the caller keeps only code and message.
 */
public class ReportRoleResponse {
}
