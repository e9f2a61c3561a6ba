// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the base of events posted on an EventBus.
package net.minecraftforge.event;

public class Event
{
}
