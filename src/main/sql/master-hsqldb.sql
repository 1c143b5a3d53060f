-- Schema of the node definition master database (HSQLDB 1.8) read by DataManagerSourceImplCVS.
CREATE CACHED TABLE node_def (node_id VARCHAR(64) PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), inherant_parent_node_id VARCHAR(64));
CREATE CACHED TABLE node_def_config (node_id VARCHAR(64), seq INTEGER);
CREATE CACHED TABLE node_def_inherant (node_id VARCHAR(64), node_id_parent VARCHAR(64));
CREATE CACHED TABLE node_def_package (name VARCHAR(255), node_id VARCHAR(64));
CREATE CACHED TABLE node_def_cap (node_id VARCHAR(64), capability VARCHAR(255));
CREATE CACHED TABLE node_def_req (node_id VARCHAR(64), requirement VARCHAR(255));
