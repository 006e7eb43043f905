/*
 * Gender codes as ints, with zero meaning undefined, not a third gender.
 */
package com.lanrelor.id.statics;

public interface Gender {
    int UNDEFINED = 0;
    int WOMEN = -1;
    int MEN = 1;
}
