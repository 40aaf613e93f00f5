package com.norvelor.app.redirection.Contracts;

/**
 * Class Entity
 */
public abstract class Entity
{

}
