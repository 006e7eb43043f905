// Stand-in for nhb-common's HostAndPort (not served by any registry): "host:port", surrounding
// blanks ignored.
package com.nhb.common.vo;

import lombok.Data;

@Data
public class HostAndPort {

	private final String host;
	private final int port;

	public static HostAndPort fromString(String hostAndPort) {
		String[] parts = hostAndPort.trim().split(":");
		return new HostAndPort(parts[0].trim(), Integer.parseInt(parts[1].trim()));
	}
}
