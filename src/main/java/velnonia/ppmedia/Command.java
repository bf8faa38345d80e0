package velnonia.ppmedia;

/**
 * Player command queued by MCWMPlayer.
 */
public class Command {
}
