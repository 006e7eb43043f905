/*
 * Adapts the producer's RPC future so callers receive a decoded MessageRsp, since translate runs
 * MessageRspHelper.deserialize on the raw PuElement reply.
 */
package com.lanrelor.id;

import com.lanrelor.id.message.MessageRsp;
import com.lanrelor.id.message.MessageRspHelper;
import com.nhb.common.async.RPCFuture;
import com.nhb.common.async.translator.RPCFutureTranslator;
import com.nhb.common.data.PuElement;

public class IdRpcFuture extends RPCFutureTranslator<PuElement, MessageRsp> {

    public IdRpcFuture(RPCFuture<PuElement> future) {
        super(future);
    }

    @Override
    protected MessageRsp translate(PuElement sourceResult) throws Exception {
        return MessageRspHelper.deserialize(sourceResult);
    }

}
