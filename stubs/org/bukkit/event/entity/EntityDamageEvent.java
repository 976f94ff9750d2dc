// Bukkit API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Not cancellable here, unlike Bukkit's.
 */
public class EntityDamageEvent
{
	public enum DamageCause
	{
		ENTITY_ATTACK, PROJECTILE
	}

	private final Entity entity;
	private final DamageCause cause;

	public EntityDamageEvent(Entity entity, DamageCause cause) { this.entity = entity; this.cause = cause; }
	public Entity getEntity() { return entity; }
	public DamageCause getCause() { return cause; }
}
