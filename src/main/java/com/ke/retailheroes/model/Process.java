/*
 * A Course whose type code is 9, which TagType maps to Process.
 */
package com.ke.retailheroes.model;

public class Process extends Course {


	private static final long serialVersionUID = 201807240224L;

	@Override
    public int getType() {
        return 9;
    }

}
