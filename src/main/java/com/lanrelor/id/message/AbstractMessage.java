/*
 * Base for request messages: holds the type, message id and application id, and defines the array
 * layout shared with MessageHelper. serialize writes typeId, messageId, applicationId, then the
 * subclass payload from _toPuArray. deSerialize reads back only the last three, because the helper
 * has already removed the type id and sets the type itself.
 */
package com.lanrelor.id.message;

import com.nhb.common.BaseLoggable;
import com.nhb.common.data.PuArray;
import com.nhb.common.data.PuArrayList;
import com.nhb.common.utils.Converter;

import java.util.UUID;

public abstract class AbstractMessage extends BaseLoggable implements Message {

	private MessageType type;
	private byte[] messageId;
	private byte[] applicationId;

	protected AbstractMessage() {

	}

	/**
	 * Sets a random UUID as the id and returns this, cast to whatever type the caller assigns it
	 * to, for chaining.
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractMessage> T autoId() {
		this.messageId = Converter.uuidToBytes(UUID.randomUUID());
		return (T) this;
	}

	@Override
	public PuArray serialize() {
		PuArrayList rs = new PuArrayList();

		rs.addFrom(this.type.getTypeId(), this.messageId, this.applicationId,
				this._toPuArray());

		return rs;
	}

	@Override
	public Message deSerialize(PuArray pua) {

		// Removes elements from the front, so the caller's array is consumed. The read order must
		// mirror serialize.
		this.messageId = pua.remove(0).getRaw();
		this.applicationId = pua.remove(0).getRaw();

		this._fromPuArray(pua.remove(0).getPuArray());

		return this;
	}

	protected abstract void _fromPuArray(PuArray pua);

	protected abstract PuArray _toPuArray();

	/**
	 * Checks that the type is set, since serialize dereferences it, then runs the subclass hook,
	 * which by default accepts everything.
	 */
	public void verify() throws InputValidationException {
		if (this.type == null) {
			throw new InputValidationException("type message missing");
		}

		this._verify();
	}

	protected void _verify() throws InputValidationException {

	}

	@Override
	public byte[] getApplicationId() {
		return applicationId;
	}

	@Override
	public byte[] getMessageId() {
		return messageId;
	}

	@Override
	public MessageType getType() {
		return type;
	}

	public void setApplicationId(byte[] applicationId) {
		this.applicationId = applicationId;
	}

	public void setMessageId(byte[] messageId) {
		this.messageId = messageId;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

}
