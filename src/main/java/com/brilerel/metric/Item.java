/*
 * Lists eleven metric items, each holding a fixed integer from 0 to 10 equal to its position,
 * which getValue returns.
 */
package com.brilerel.metric;

public enum Item {
	
	GPU_U(0),
	CPU_U(1),
	EFPS(2),
	EGPUT(3),
	ECPUT(4),
	SINGLEPASS(5),
	FRL(6),
	EBW(7),
	EBH(8),
	U_MEM(9),
	A_MEM(10);
	
    private final int value;
    
    private Item(int value) {
		this.value=value;
	}
    
    public int getValue() {
        return value;
    }
}
