package gov.va.med.edp.rpc;

import gov.va.med.edp.vo.BigBoardDebugInfoVO;
import gov.va.med.exception.FoundationsException;
import gov.va.med.vistalink.adapter.cci.VistaLinkAppProxyConnectionSpec;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnection;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnectionSpec;
import gov.va.med.vistalink.adapter.cci.VistaLinkDuzConnectionSpec;
import gov.va.med.vistalink.adapter.record.LoginsDisabledFaultException;
import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;
import gov.va.med.vistalink.adapter.spi.VistaLinkServerInfo;
import gov.va.med.vistalink.rpc.NoRpcContextFaultException;
import gov.va.med.vistalink.rpc.RpcNotInContextFaultException;
import gov.va.med.vistalink.rpc.RpcNotOkForProxyUseException;
import gov.va.med.vistalink.rpc.RpcRequest;
import gov.va.med.vistalink.rpc.RpcRequestFactory;
import gov.va.med.vistalink.rpc.RpcResponse;
import gov.va.med.vistalink.security.m.SecurityDivisionDeterminationFaultException;
import gov.va.med.vistalink.security.m.SecurityFaultException;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.jca.cci.core.CciTemplate;
import org.springframework.jca.cci.core.ConnectionCallback;
import org.springframework.util.Assert;

/**
 * This is a synchronous class for performing remote procedure calls.  
 * It provides overloaded convenience methods for performing RPCS as a user
 * or an application proxy.  Note, this class is modelled on the 
 * Spring:CciTemplate, but is using for RPC calls, not general CCI calls. 
 */
public class VistaLinkRpcTemplate
{
    /**
     * createConnectionSpec builds a DUZ spec for USER_TYPE_DUZ and an application proxy spec for
     * USER_TYPE_APPLICATION_PROXY.
     */
    private static final int USER_TYPE_DUZ = 1;
    private static final int USER_TYPE_APPLICATION_PROXY = 2;
    /**
     * 10000 ms is ten seconds. The value is applied to each connection just before its RPC runs.
     */
    static final int DEFAULT_TIMEOUT = 10000;
    
    private static Logger log = Logger.getLogger(VistaLinkRpcTemplate.class);
    
    // VistaLink RPC Timeout (in milliseconds)
    private int timeOut = DEFAULT_TIMEOUT;

    // Name of the RPC Context (login handle/application proxy) 
    private String rpcContext;
    
    // Use the ConnectionFactoryLocator to find out where to send the RPC
    private ConnectionFactoryLocator connectionFactoryLocator;
    
    private static final String UNABLE_TO_EXECUTE_RPC = "Unable to execute RPC";
    

    /**
     * RpcTemplate constructor
     * @param connectionFactoryLocator a ConnectionFactory locator
     */
    public VistaLinkRpcTemplate(ConnectionFactoryLocator connectionFactoryLocator)
    {
        this.connectionFactoryLocator = connectionFactoryLocator;
    }
    
    
    /**
     * Perform an RPC against a particular site, as a user.
     * @param division the VistA site (station number or URN)
     * @param duz the calling user
     * @param rpcContext the RPC Context to use in the RPC
     * @param rpcName the RPC name
     * @return the results of the RPC
     */
    public String rpcAsUser(String division, String duz, String rpcContext,
                            String rpcName)
        throws DataAccessException
    {
        debug("rpcAsUser(division = " + division + 
              ", duz = " + duz + 
              ", rpcContext = " + rpcContext + 
              ", rpcName = " + rpcName + ")");
        
        // With null parameters, the request is sent without setParams being called.
        return rpcAsUser(division,
                         duz,      
                         rpcContext,
                         rpcName,
                         null);
    }
    
    public String rpcAsUser(String division, String duz, String rpcContext,
                         String rpcName,
                         List params)
    throws DataAccessException
{
    
    debug("rpcAsUser(division = " + division + 
	      ", duz = " + duz + 
	      ", rpcContext = " + rpcContext + 
	      ", rpcName = " + rpcName + 
	      ", params = " + params + ")");
    
    return rpc(division,
               duz,      
               rpcContext,
               rpcName,
               params,
               USER_TYPE_DUZ);
	}
     
    /**
     * Perform an RPC against a particular site, using an application proxy.
     * @param division the VistA site (station number or URN)
     * @param applicationProxyName the calling application identifier
     * @param rpcName the RPC name
     * @return the results of the RPC
     */
    public String rpcAsApplication(String division, String applicationProxyName, String rpcContext,
                                   String rpcName)
        throws DataAccessException
    {
        debug("rpcAsApplication(division = " + division + 
              ", applicationProxyName = " + applicationProxyName + 
              ", rpcContext = " + rpcContext + 
              ", rpcName = " + rpcName + ")");
        
        return rpcAsApplication(division,
                 				applicationProxyName,
				                rpcContext,
				                rpcName,
				                null);
        
    }
   
   
   
    public String rpcAsApplication(String division, String applicationProxyName, String rpcContext,
                                   String rpcName,
                                   List params)
         throws DataAccessException
     {
        debug("rpcAsApplication(division = " + division + 
         ", applicationProxyName = " + applicationProxyName + 
                   ", rpcContext = " + rpcContext + 
                   ", rpcName = " + rpcName + 
                   ", params = " + params + ")");
        return rpc(division,
                   applicationProxyName,
                   rpcContext,
                   rpcName,
                   params,
                   USER_TYPE_APPLICATION_PROXY);
     }
    
    public BigBoardDebugInfoVO getVistaLinkConnectionInfo
        (String division, String applicationProxyName) throws DataAccessException
    {
        debug("getVistaLinkConnectionInfo(division = " + division + ", user = " + applicationProxyName + ")");
        // Connection info is always fetched as an application proxy.
        return getConnectionInfo(division,
                   applicationProxyName,
                   USER_TYPE_APPLICATION_PROXY);
    }

    
    /**
     * Perform an RPC against a particular site, using a particular user and rpc context.
     * @param division the VistA site (station number or URN)
     * @param user the duz or application proxy to use in the RPC
     * @param rpcContext the RPC Context to use in the RPC
     * @param rpcName the RPC name
     * @param dataList remaining input parameters to the RPC
     * @param userType whether the RPC should be executed as a user or an application proxy
     * @return the results of the RPC
     */   
    public String rpc(String division, String user, String rpcContext,
                      String rpcName,
                      List dataList,
                      int userType)                    
        throws DataAccessException
    {
        debug(MessageFormat.format("''{0}'' called in context ''{1}'' by ''{2}'' at facility ''{3}'' with params: {4}",
        		rpcName,rpcContext,user,division,dataList ));
     
        // The connection factory is looked up from the division on every call.
        ConnectionFactory cf = connectionFactoryLocator.getConnectionFactory(division);
         
        try 
        {
            // The spec decides whether the connection is opened for a DUZ or for an application
            // proxy.
            CciTemplate template = new CciTemplate(cf, createConnectionSpec(division, user, userType));
        
            RpcResponse response = (RpcResponse) template.execute(new ConnectionCallback() {
             
            // Override the ConnectionCallback method doInConnection.
            // This method is called when the RPC is actually executed.
            public Object doInConnection(Connection connection, ConnectionFactory connectionFactory) throws ResourceException, SQLException,
                    DataAccessException {
                
                VistaLinkConnection conn = null;
                try {
                    // Assert.isInstanceOf throws IllegalArgumentException for any other connection
                    // type. That exception is mapped below to InvalidDataAccessApiUsageException.
                    Assert.isInstanceOf(VistaLinkConnection.class, connection);
                    
                    conn = (VistaLinkConnection) connection;
                    // The timeout is read when the callback runs, so the value last set through
                    // setTimeOut applies to this call.
                    conn.setTimeOut(getTimeOut());
                    
                    RpcRequest rpcRequest = RpcRequestFactory.getRpcRequest(rpcContext, rpcName);
                    // Results come back as a raw string. The DAOs wrap and parse any XML in it
                    // themselves.
                    rpcRequest.setUseProprietaryMessageFormat(true);
                    rpcRequest.setXmlResponse(false);
                    
                    // Now add the parameter list (if present) to the request object
                    if (dataList != null)
			        {
				    	 /* A "WORKSHEET" or "ADHOC" marker in the list means that the map entries
				    	 * whose keys begin with a certain string are collected into a multiple-subscript array:
				    	 * list( {1} = val1
				    	 *       {2} = val2 ..etc..
				    	 * gets turned into {subscriptname} = (1=val1, 2=val2..etc...)
				    	 * The subscript names are hardcoded below.
                       */
				    	if (dataList.contains("WORKSHEET"))
				    	{
				    		// The marker is expected at index 0 and the parameter map at index 1;
				    		// any other layout makes this cast fail.
				    		HashMap totalData = (HashMap)dataList.get(1);
				    		Set s = totalData.entrySet();
				    		Iterator it = s.iterator();
				    		int paramPos = 0;
				    		HashMap d = new HashMap();
				    		ArrayList wsparams = new ArrayList();
				    		while (it.hasNext())
				    		  {
				    			Map.Entry me = (Map.Entry)it.next();
 				                String key = (String)me.getKey();
				                // Each worksheet_ entry becomes a numbered subscript of one
				                // "worksheet" array, counted from 1. The numbering follows the
				                // HashMap's iteration order, which need not follow the key names.
				                if (key.startsWith("worksheet_"))              
				                 {
					             paramPos = paramPos + 1;
				                 d.put(RpcRequest.buildMultipleMSubscriptKey("\"worksheet\","+ paramPos), me.getValue());
				                 wsparams.add(me.getKey());
				                 }
				    		  }		
               // now that we are outside of the loop, strip items that are part of the wsconfig array out of the original map
				    	for (int i = 0; i < wsparams.size(); i++)	    		
				                 {
                                 // Removal happens after the loop, because removing from the map
                                 // while iterating its entry set would throw
                                 // ConcurrentModificationException. The entries are removed from
                                 // the caller's own map, so they are not also sent as plain
                                 // parameters.
                                 totalData.remove(wsparams.get(i));
				                 }
				    	// Example: ["WORKSHEET", {command=x, worksheet_a=v1, worksheet_b=v2}] ends
				    	// as [{command=x}, d]. Here d maps keys built from "worksheet",1 and
				    	// "worksheet",2 to v1 and v2. The array map is appended and the marker
				    	// dropped, so the plain map moves to index 0.
				    	dataList.add(d);
                        dataList.remove("WORKSHEET");

 				    	}
				    	
				       if (dataList.contains("ADHOC"))
				    	{
				    		// This is the same transformation for element_ keys, which are
				    		// gathered into an "element" array.
				    		HashMap totalData = (HashMap)dataList.get(1);
				    		Set s = totalData.entrySet();
				    		Iterator it = s.iterator();
				    		int paramPos = 0;
				    		HashMap d = new HashMap();
				    		ArrayList wsparams = new ArrayList();
				    		while (it.hasNext())
				    		  {
				    			Map.Entry me = (Map.Entry)it.next();
 				                String key = (String)me.getKey();
				                if(key.startsWith("element_"))               
				                 {
					             paramPos = paramPos + 1;
				                 d.put(RpcRequest.buildMultipleMSubscriptKey("\"element\","+ paramPos), me.getValue());
				                 wsparams.add(me.getKey());
				                 }
				    		  }		
               // now that we are outside of the loop, strip items that are part of the Adhoc array out of the original map
				    	for (int i = 0; i < wsparams.size(); i++)	    		
				                 {
                                 totalData.remove(wsparams.get(i));
				                 }
				    	dataList.add(d);
                        dataList.remove("ADHOC");

 				    	}
				        // This is the caller's list, changed in place by the steps above.
				        rpcRequest.setParams(dataList);
                    }
                    return conn.executeRPC(rpcRequest);
                } 
                catch (IllegalArgumentException e) {
                    // VistaLink faults are translated into Spring DataAccessException types.
                    // Missing RPC context, proxy misuse and division faults become invalid API
                    // usage. Context and security faults become permission denied. Disabled logins
                    // become a resource failure, and the remaining faults become retrieval
                    // failures.
                    throw new InvalidDataAccessApiUsageException(UNABLE_TO_EXECUTE_RPC, e);
                } 
                catch (NoRpcContextFaultException e) {
                    throw new VistaLinkRpcInvalidApiUsageException(e);
                } catch (RpcNotOkForProxyUseException e) {
                    throw new VistaLinkRpcInvalidApiUsageException(e);
                } catch (RpcNotInContextFaultException e) {
                    throw new VistaLinkRpcPermissionDeniedException(e);
                } catch (LoginsDisabledFaultException e) {
                    throw new DataAccessResourceFailureException(UNABLE_TO_EXECUTE_RPC, e);
                } catch (SecurityDivisionDeterminationFaultException e) {
                    throw new VistaLinkRpcInvalidApiUsageException(e);
                } catch (SecurityFaultException e) {
                    throw new VistaLinkRpcPermissionDeniedException(e);
                } catch (VistaLinkFaultException e) {
                    throw new DataRetrievalFailureException(UNABLE_TO_EXECUTE_RPC, e);
                }
                catch (FoundationsException e) {
                    throw new DataRetrievalFailureException(UNABLE_TO_EXECUTE_RPC, e);
                }                
                     
                finally
                {
                    // conn stays null if the assertion failed, and nothing is closed in that case.
                    if (conn != null) {
                        try {
                            conn.close();
                            debug("doInConnection closing VistaLinkConnection");
                        } catch (ResourceException e) {
                            throw new DataRetrievalFailureException(UNABLE_TO_EXECUTE_RPC, e);
                        }
                    }
                }
            }
        });
        
        String results = response.getResults();
        debug(MessageFormat.format("''{0}'' returned: {1}", rpcName, results));
        
        return results;
      } 
    catch (IllegalArgumentException e) 
      {
        // Handles IllegalArgumentException raised outside the callback.
        throw new InvalidDataAccessApiUsageException(UNABLE_TO_EXECUTE_RPC, e);
      }
           
  }
    
    private BigBoardDebugInfoVO getConnectionInfo(String division, String user, int userType) throws DataAccessException
        {
        debug("getConnectionInfo(division = " + division + ", user = " + user + ", userType = " + userType + ")");
        
        VistaLinkConnection conn = null;
        BigBoardDebugInfoVO bbd = null;
        VistaLinkServerInfo vistaLinkServerInfo;
        ConnectionFactory cf = connectionFactoryLocator.getConnectionFactory(division);
        
        try 
            {
            // This connection is taken straight from the factory rather than through CciTemplate,
            // so the finally block below has to close it.
            conn = (VistaLinkConnection) cf.getConnection(createConnectionSpec(division, user, userType));
            vistaLinkServerInfo = conn.getConnectionInfo();
            bbd = new BigBoardDebugInfoVO(vistaLinkServerInfo.getAddress().toString(),
                                        Integer.toString(vistaLinkServerInfo.getPort()));
            debug("getConnectionInfo conn = " + conn + ", vistaLinkServerInfo = " + vistaLinkServerInfo + ", bbd = " + bbd);
            return bbd;
            }
        catch (ResourceException e)
        {
            throw new DataAccessResourceFailureException("error getting connection info",e);
        }                
        finally
        {
            if (conn != null) {
                try {
                    conn.close();
                    debug("getConnectionInfo closing VistaLinkConnection");
                } catch (ResourceException e) {
                    throw new DataRetrievalFailureException(UNABLE_TO_EXECUTE_RPC, e);
                }
            }
        }
    }
    
    /**
     * Create the connection spec, depending on the user type.
     * @param division the VistA site (station number or URN)
     * @param user the duz or the app proxy to use
     * @param userType whether the RPC should be executed as a duz or an app proxy
     * @return the connection spec, either app proxy or duz
     */
    private VistaLinkConnectionSpec createConnectionSpec(String division,
                                                         String user,
                                                         int userType)
    {
        debug("createConnectionSpec(division = " + division + ", user = " + user + ", userType = " + userType + ")");
        // Any userType other than USER_TYPE_APPLICATION_PROXY, including unknown values, yields a
        // DUZ spec.
        switch (userType) {
        case USER_TYPE_APPLICATION_PROXY:
            return new VistaLinkAppProxyConnectionSpec(division, user);

        default:
            return new VistaLinkDuzConnectionSpec(division, user);
        }
    }    
        
    public int getTimeOut()
    {
        return timeOut;
    }

    /**
     * @param timeOut
     *            The timeOut to set.
     */
    public void setTimeOut(int timeOut)
    {
        // There is no range check, and the value applies to every later RPC run through this
        // template.
        this.timeOut = timeOut;
    }

    /**
     * @return Returns the rpcContext.
     */
    public String getRpcContext()
    {
        return rpcContext;
    }
    /**
     * @param rpcContext The rpcContext to set.
     */
    public void setRpcContext(String rpcContext)
    {
        this.rpcContext = rpcContext;
    }
    /**
     * @return Returns the connectionFactoryLocator.
     */
    public ConnectionFactoryLocator getConnectionFactoryLocator()
    {
        return connectionFactoryLocator;
    }
    
    private void debug(String message)
    {
        if (log.isDebugEnabled())
        {
           log.debug(message);
        }
    }
    
}
