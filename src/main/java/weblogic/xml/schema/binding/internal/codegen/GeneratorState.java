/*
 * Holds the state that tag methods share during a run: the descriptor, fixed for the whole run,
 * and a current property that loops such as member_parts move before expanding a rule.
 */
package weblogic.xml.schema.binding.internal.codegen;

import java.util.Iterator;

/**
 * What a generator run works on: the bean being generated and the property that the tags
 * currently read.
 */
public class GeneratorState
{
    private final BeanDescriptor beanDescriptor;
    /**
     * Null until a loop sets it, so tags that read the property need it set first.
     */
    private BeanProperty currProp;

    public GeneratorState(BeanDescriptor beanDescriptor) {
        this.beanDescriptor = beanDescriptor;
    }

    public BeanDescriptor getBeanDescriptor() {
        return beanDescriptor;
    }

    public BeanProperty getCurrProp() {
        return currProp;
    }

    public void setCurrProp(BeanProperty currProp) {
        this.currProp = currProp;
    }

    /**
     * The index of the current property among the bean's element properties, counted from 0, or
     * -1 when it is not one of them.
     */
    public int getCurrElemPropIdx() {
        int idx = 0;
        // Counts over a fresh list of own element properties and compares by identity. Example: in
        // a bean with elements num and text and attribute lang, num is 0, text is 1 and lang is
        // -1.
        for (Iterator i = beanDescriptor.getElementProperties(); i.hasNext(); idx++) {
            if (i.next() == currProp) {
                return idx;
            }
        }
        return -1;
    }
}
