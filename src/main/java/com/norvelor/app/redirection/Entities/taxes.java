/*
 * Holds one tax line: a fixed kind plus an optional base and amount. It has chained setters and a
 * toMap that exports the three values under string keys.
 */
package com.norvelor.app.redirection.Entities;

import com.norvelor.app.redirection.Contracts.Mappable;

import java.util.HashMap;
import java.util.Map;

/**
 * Class taxes
 */
public class taxes implements Mappable
{

    //
    // Fields
    //

    private String kind = "valueAddedTax";
    private Double base;
    private Double amount;

    //
    // Constructors
    //
    public taxes () { };

    //
    // Getters
    //
    public Double getbase ()
    {
        return base;
    }
    public Double getamount ()
    {
        return amount;
    }
    public String getkind ()
    {
        return kind;
    }

    //
    // Setters
    //
    public taxes setbase (Double pBase)
    {
        base = pBase;
        // Returning this lets calls chain, as in new taxes().setbase(100.0).setamount(19.0).
        return this;
    }
    public taxes setamount (Double pAmount)
    {
        amount = pAmount;
        return this;
    }
    //
    // Methods
    //

    /**
     * @return Map<String,Object>
     */
    public Map<String,Object> toMap ()
    {
      Map<String,Object> map = new HashMap<>();
      map.put("kind", this.kind);
      // An unset base or amount goes in as null, since HashMap accepts null values, while kind
      // always holds valueAddedTax.
      map.put("base", this.getbase());
      map.put("amount", this.getamount());

      return map;
    }

}
