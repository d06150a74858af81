/*
 * Four user roles, each holding an int level from 1 (Admin) to 4 (Player).
 */
package com.tortatec.role;

public enum UserRole {
	Admin(1),
	Coach(2),
	Guest(3),
	Player(4);
	
	public int level;
	
	private UserRole(int level)
	{
		this.level = level;
	}
}
