/*
 * Role codes: 0 for student, 1 for teacher. An unset RenvifenInitBean client_type is 0, which
 * means student.
 */
package com.renvifen.sdk;

public interface RENVIFEN_CLIENT_TYPE {

	int enum_CLIENT_TYPE_STUDENT = 0;
	int enum_CLIENT_TYPE_TEACHER = 1;
}
