package com;

/**
 * Marks the SDK's public API: beans, enums and interfaces that callers use. It has no members.
 */
public interface IPublic {
}
