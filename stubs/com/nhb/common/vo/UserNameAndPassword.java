// Stand-in for nhb-common's UserNameAndPassword (not served by any registry).
package com.nhb.common.vo;

import lombok.Data;

@Data
public class UserNameAndPassword {

	private String userName;
	private String password;
}
