// Stand-in for nhb-messaging's MessagingModel (not served by any registry).
package com.nhb.messaging;

public enum MessagingModel {
	PUB_SUB;
}
