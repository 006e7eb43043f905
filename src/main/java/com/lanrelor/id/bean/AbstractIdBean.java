/*
 * Base for id beans: each subclass must write itself to a PuObject and read itself back from one,
 * and it stays Serializable.
 */
package com.lanrelor.id.bean;

import com.nhb.common.BaseLoggable;
import com.nhb.common.data.PuObject;

import java.io.Serializable;

public abstract class AbstractIdBean extends BaseLoggable implements Serializable {

    private static final long serialVersionUID = -6434792097428646271L;

    public abstract PuObject toPuObject();

    public abstract void fromPuObject(PuObject puo);
}
